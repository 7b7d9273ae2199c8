/*
 * Keyboard-action callback that takes the same steps as PackagingListRefresh: it clears focus,
 * then calls loadData with the shared scope and list states. The search therefore uses whatever
 * keyword PackagingListSearchChange last stored.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.soldavex.scanbar.api.server.PackagingItem

import kotlinx.coroutines.CoroutineScope

internal class PackagingListSearchSubmit(
    private val focusManager: FocusManager,
    private val coroutineScope: CoroutineScope,
    private val isLoadingState: MutableState<Boolean>,
    private val errorMessageState: MutableState<String?>,
    private val currentPageState: MutableState<Int>,
    private val searchKeywordState: MutableState<String>,
    private val packagingItemsState: MutableState<List<PackagingItem>>,
    private val totalPagesState: MutableState<Int>,
    private val totalItemsState: MutableState<Int>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(keyboardActionScope: KeyboardActionScope) {
        focusManager.clearFocus()
        // The arguments follow the same order as in PackagingListRefresh. Several of them share a
        // type, such as the Int page states, so an ordering mistake would still compile.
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
