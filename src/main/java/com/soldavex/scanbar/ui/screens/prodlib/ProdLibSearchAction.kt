/*
 * Handles the search field's keyboard action. It drops focus, then passes the shared query and
 * result states to loadData, making the same call as ProdLibSearchSubmit.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

import com.soldavex.scanbar.api.server.PriceSheetItem

import kotlinx.coroutines.CoroutineScope

class ProdLibSearchAction(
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
) : (KeyboardActionScope) -> Unit {
    /**
     * actionScope is ignored, so every action this handler is bound to behaves the same way.
     */
    override fun invoke(actionScope: KeyboardActionScope) {
        focusManager.clearFocus()
        // The argument order must follow loadData's parameters; the keyword, location, supplier
        // and sort are all MutableState<String>, so swapping two of them would still compile.
        loadData(coroutineScope, isLoadingState, errorMessageState, currentPageState, searchKeywordState, locationState, supplierState,
            sortState, productsState, totalPagesState, totalItemsState)
    }
}
