/*
 * Binds one Goods item to the delete callback, so a click passes that item.
 */
package com.soldavex.scanbar.ui.components

import com.soldavex.scanbar.data.Goods

internal class DeleteGoodsAction(
    private val onDeleteClick: (Goods) -> Unit,
    private val item: Goods
) : () -> Unit {
    override fun invoke() {
        onDeleteClick(item)
    }
}
