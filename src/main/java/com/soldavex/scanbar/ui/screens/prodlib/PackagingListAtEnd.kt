package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.lazy.LazyListState

internal class PackagingListAtEnd(
    private val listState: LazyListState,
) : () -> Boolean {
    override fun invoke(): Boolean {
        val layoutInfo = listState.layoutInfo
        val visibleItems = layoutInfo.visibleItemsInfo
        // Empty before the first layout or with no items, so end is not signalled then.
        if (visibleItems.isEmpty()) {
            return false
        }
        // True once the last visible item is within the final three items of the list
        val lastVisibleItem = visibleItems.last()
        // With 20 items, true from index 17 on; with three or fewer items, any visible item
        // counts.
        return lastVisibleItem.index >= layoutInfo.totalItemsCount - 3
    }
}
