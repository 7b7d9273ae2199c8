/*
 * Reload handler that passes its scope and the shared page, keyword, location, supplier, sort and
 * result states to loadData. It keeps no state of its own, and it makes the same loadData call as
 * the delete action after a successful delete, so both paths read and write the same states.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PriceSheetItem
import kotlinx.coroutines.CoroutineScope

internal class ProdLibReloadAction(
    private val coroutineScope: CoroutineScope,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val currentPage: MutableState<Int>,
    private val searchKeyword: MutableState<String>,
    private val location: MutableState<String>,
    private val supplier: MutableState<String>,
    private val sort: MutableState<String>,
    private val products: MutableState<List<PriceSheetItem>>,
    private val totalPages: MutableState<Int>,
    private val totalItems: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        loadData(coroutineScope, isLoading, errorMessage, currentPage, 
            searchKeyword, location, supplier, sort, products, totalPages, totalItems)
    }
}
