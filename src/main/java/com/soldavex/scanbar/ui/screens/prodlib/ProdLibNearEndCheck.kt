/*
 * Reports whether the last visible list item is within three items of the end.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.lazy.LazyListState

class ProdLibNearEndCheck(
    private val listState: LazyListState
) : () -> Boolean {
    override fun invoke(): Boolean {
        val layoutInfo = listState.layoutInfo
        val visibleItemsInfo = layoutInfo.visibleItemsInfo
        // With 20 items, this is true once index 17 or later is visible; an empty visible list
        // gives false.
        return visibleItemsInfo.isNotEmpty() &&
            visibleItemsInfo.last().index >= layoutInfo.totalItemsCount - 3
    }
}
