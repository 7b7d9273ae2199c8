/*
 * Binds one Goods item to the edit callback, so a click passes that item.
 */
package com.soldavex.scanbar.ui.components

import com.soldavex.scanbar.data.Goods

internal class EditGoodsAction(
    private val onEditClick: (Goods) -> Unit,
    private val item: Goods
) : () -> Unit {
    override fun invoke() {
        onEditClick(item)
    }
}
