/*
 * Collects boolean signals, and on each true fetches the next page of twenty price-sheet items
 * from ProdLibService using the current keyword, location, supplier and sort. It appends the items
 * to the shared product list. All state lives in MutableStates shared with the caller, so every
 * update reaches whoever reads them. isLoadingMore stays set for the whole request and is cleared
 * in finally, which blocks overlapping page loads.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import com.soldavex.scanbar.api.server.PriceSheetItem
import com.soldavex.scanbar.api.server.ProdLibService

import kotlinx.coroutines.flow.FlowCollector

class ProdLibPageLoader(
    private val isLoadingState: MutableState<Boolean>,
    private val isLoadingMoreState: MutableState<Boolean>,
    private val currentPageState: MutableState<Int>,
    private val totalPagesState: MutableState<Int>,
    private val searchKeywordState: MutableState<String>,
    private val locationState: MutableState<String>,
    private val supplierState: MutableState<String>,
    private val sortState: MutableState<String>,
    private val productsState: MutableState<List<PriceSheetItem>>,
    private val totalItemsState: MutableState<Int>,
    private val errorMessageState: MutableState<String?>
) : FlowCollector<Boolean> {
    private var isLoading by isLoadingState
    private var isLoadingMore by isLoadingMoreState
    private var currentPage by currentPageState
    private var totalPages by totalPagesState
    private var searchKeyword by searchKeywordState
    private var location by locationState
    private var supplier by supplierState
    private var sort by sortState
    private var products by productsState
    private var totalItems by totalItemsState
    private var errorMessage by errorMessageState

    override suspend fun emit(value: Boolean) {
        // Loads the next page once the list is scrolled near its end
        if (value && !isLoading && !isLoadingMore && currentPage < totalPages) {
            isLoadingMore = true
            // 请求期间若列表被重新加载（搜索/刷新），这一页属于旧查询，丢弃
            val loaded = products
            try {
                val nextPage = currentPage + 1
                val response = ProdLibService.getPriceSheet(
                    nextPage,
                    20,
                    searchKeyword,
                    location,
                    supplier,
                    sort
                )
                // This is an identity check, so any reassignment of products during the request,
                // even to an equal list, makes the page stale; returning here still runs finally.
                if (products !== loaded) {
                    return
                } else if (response.error_code == "200") {
                    products = products + response.data
                    // The page counter advances only on success, so after a failure the next true
                    // signal requests the same page again.
                    currentPage = nextPage
                    totalPages = response.pageTotal
                    totalItems = response.countTotal
                } else {
                    errorMessage = response.msg
                }
            } catch (e: Exception) {
                errorMessage = e.message
            } finally {
                isLoadingMore = false
            }
        }
    }
}
