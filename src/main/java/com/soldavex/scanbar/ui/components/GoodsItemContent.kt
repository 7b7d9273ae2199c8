/*
 * Renders one list row by taking the Goods at the given index and handing it to GoodsItemCard with
 * delete and edit actions bound to that item.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import com.soldavex.scanbar.data.Goods

internal class GoodsItemContent(
    private val items: List<Goods>,
    private val onDeleteClick: (Goods) -> Unit,
    private val onEditClick: (Goods) -> Unit
) : @androidx.compose.runtime.Composable (LazyItemScope, Int) -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val goods = items[index]
        GoodsItemCard(
            goods,
            DeleteGoodsAction(onDeleteClick, goods),
            EditGoodsAction(onEditClick, goods)
        )
    }
}
