/*
 * Fills a LazyColumn from the shared packaging list. PackagingItemContent builds one row per item
 * and receives the shared paging, search, loading and dialog state. A centered spinner is appended
 * while more items load.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.soldavex.scanbar.api.server.PackagingItem
import kotlinx.coroutines.CoroutineScope

/**
 * @brief   LazyColumn content: one row per packaging item, and a progress indicator at the end while loading.
 */
class PackagingListItemsBuilder(private val packagingItems: MutableState<List<PackagingItem>>, private val showCleanUpDialog: MutableState<Boolean>, private val navController: NavController?, private val coroutineScope: CoroutineScope, private val context: Context, private val isLoading: MutableState<Boolean>, private val errorMessage: MutableState<String?>, private val currentPage: MutableState<Int>, private val searchKeyword: MutableState<String>, private val totalPages: MutableState<Int>, private val totalItems: MutableState<Int>, private val isLoadingMore: MutableState<Boolean>) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Read once so that every row and its index refer to the same list snapshot; reading the
        // state here also makes the content rebuild when the list is replaced.
        val list = packagingItems.value
        lazyColumn.itemsIndexed(list) { index, item ->
            PackagingItemContent(list, index, showCleanUpDialog, navController, coroutineScope, context, isLoading, errorMessage, currentPage, searchKeyword, packagingItems, totalPages, totalItems)
        }
        // With 3 items and isLoadingMore true, the column holds 4 entries with the spinner last;
        // isLoading has no effect here.
        if (isLoadingMore.value) {
            lazyColumn.item {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}
