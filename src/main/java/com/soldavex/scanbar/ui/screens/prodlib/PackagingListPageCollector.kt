/*
 * Loads the next page of packaging items each time the upstream flow emits true, and appends the
 * results to the shared list state. An emission is ignored while any load is running or once the
 * last page is reached. isLoadingMore blocks overlapping page requests and is reset on every exit.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

import com.soldavex.scanbar.api.server.PackagingItem
import com.soldavex.scanbar.api.server.PackagingService

import kotlinx.coroutines.flow.FlowCollector

internal class PackagingListPageCollector(
    private val isLoadingState: MutableState<Boolean>,
    private val isLoadingMoreState: MutableState<Boolean>,
    private val currentPageState: MutableState<Int>,
    private val totalPagesState: MutableState<Int>,
    private val searchKeywordState: MutableState<String>,
    private val packagingItemsState: MutableState<List<PackagingItem>>,
    private val totalItemsState: MutableState<Int>,
    private val errorMessageState: MutableState<String?>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Example: with currentPage 3 and totalPages 3 it returns at once; with currentPage 2 it
        // fetches page 3.
        if (!value || isLoadingState.value || isLoadingMoreState.value || currentPageState.value >= totalPagesState.value) {
            return
        }
        isLoadingMoreState.value = true
        // 请求期间若列表被重新加载（搜索/刷新），这一页属于旧查询，丢弃
        val loaded = packagingItemsState.value
        try {
            val nextPage = currentPageState.value + 1
            // The page size is fixed at 20, and the query uses the keyword as it is at this
            // moment.
            val response = PackagingService.getPageData(
                nextPage,
                20,
                searchKeywordState.value
            )
            // This is a reference check, so any reassignment of the list, even one with equal
            // contents, marks this page as stale.
            if (packagingItemsState.value !== loaded) {
                return
            } else if (response.error_code == "200") {
                packagingItemsState.value = packagingItemsState.value + response.data
                currentPageState.value = nextPage
                totalPagesState.value = response.pageTotal
                totalItemsState.value = response.countTotal
            } else {
                // On a non-200 code the list and page number stay as they were, so the next true
                // emission asks for the same page again.
                errorMessageState.value = response.msg
            }
        } catch (e: Exception) {
            errorMessageState.value = e.message
        } finally {
            // This runs on every exit path, including the stale-page return, so a later emission
            // can load more.
            isLoadingMoreState.value = false
        }
    }
}
