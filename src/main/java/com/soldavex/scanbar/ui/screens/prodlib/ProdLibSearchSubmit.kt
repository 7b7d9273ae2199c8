/*
 * No-argument counterpart of ProdLibSearchAction: it clears focus, then calls loadData with the
 * same shared states in the same order.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.soldavex.scanbar.api.server.PriceSheetItem

import kotlinx.coroutines.CoroutineScope

class ProdLibSearchSubmit(
    private val focusManager: FocusManager,
    private val coroutineScope: CoroutineScope,
    private val isLoadingState: MutableState<Boolean>,
    private val errorMessageState: MutableState<String?>,
    private val currentPageState: MutableState<Int>,
    private val searchKeywordState: MutableState<String>,
    private val locationState: MutableState<String>,
    private val supplierState: MutableState<String>,
    private val sortState: MutableState<String>,
    private val productsState: MutableState<List<PriceSheetItem>>,
    private val totalPagesState: MutableState<Int>,
    private val totalItemsState: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
        // currentPage, totalPages and totalItems share the type MutableState<Int>, just as the
        // four filters share MutableState<String>, so a misordered argument compiles unnoticed.
        loadData(coroutineScope, isLoadingState, errorMessageState, currentPageState, searchKeywordState, locationState, supplierState,
            sortState, productsState, totalPagesState, totalItemsState)

    }
}
