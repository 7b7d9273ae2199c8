/*
 * Reloads the packaging list when invoked. It clears focus first, then passes the coroutine scope
 * and every shared list state to loadData. If loadData replaces the item list, a
 * PackagingListPageCollector request still in flight sees the changed reference and drops its
 * page.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.soldavex.scanbar.api.server.PackagingItem

import kotlinx.coroutines.CoroutineScope

internal class PackagingListRefresh(
    private val focusManager: FocusManager,
    private val coroutineScope: CoroutineScope,
    private val isLoadingState: MutableState<Boolean>,
    private val errorMessageState: MutableState<String?>,
    private val currentPageState: MutableState<Int>,
    private val searchKeywordState: MutableState<String>,
    private val packagingItemsState: MutableState<List<PackagingItem>>,
    private val totalPagesState: MutableState<Int>,
    private val totalItemsState: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        // loadData takes its states by position, so swapping two same-typed ones, such as
        // currentPage and totalPages, would still compile but mix their values.
        loadData(
            coroutineScope,
            isLoadingState,
            errorMessageState,
            currentPageState,
            searchKeywordState,
            packagingItemsState,
            totalPagesState,
            totalItemsState
        )
    }
}
