/*
 * Fills a lazy list with one row per product. While more pages are loading, a trailing loading
 * indicator follows the rows. Each row builder gets the product snapshot and the shared dialog,
 * filter, paging and loading state, which it passes on to ProdLibItemContent.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.soldavex.scanbar.api.server.PriceSheetItem
import kotlinx.coroutines.CoroutineScope

/**
 * 列表内容
 */
internal class ProdLibListContent(private val products: MutableState<List<PriceSheetItem>>, private val showCleanUpDialog: MutableState<Boolean>, private val navController: NavController, private val coroutineScope: CoroutineScope, private val context: Context, private val isLoading: MutableState<Boolean>, private val errorMessage: MutableState<String?>, private val currentPage: MutableState<Int>, private val searchKeyword: MutableState<String>, private val location: MutableState<String>, private val supplier: MutableState<String>, private val sort: MutableState<String>, private val totalPages: MutableState<Int>, private val totalItems: MutableState<Int>, private val isLoadingMore: MutableState<Boolean>) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // The list is read once, so the row count, content types and row contents all come from
        // the same snapshot.
        val list = getProducts(products)
        // With key set to null, rows are keyed by their position in the list.
        lazyColumn.items(
            count = list.size,
            key = null,
            contentType = ProdLibItemContentType(list),
            itemContent = { ProdLibItemContent(list, showCleanUpDialog, navController, coroutineScope, context, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, products, totalPages, totalItems)(this, it) }
        )
        // The indicator is appended after the last product. With an empty product list, it is the
        // only item.
        if (getIsLoadingMore(isLoadingMore)) {
            lazyColumn.item(content = prodLibLoadingMoreIndicator())
        }
    }
}
