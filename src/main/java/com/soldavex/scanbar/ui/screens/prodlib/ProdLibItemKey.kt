/*
 * Turns a key function taking index and product into the index-only key function, reading the
 * product from items.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import com.soldavex.scanbar.api.server.PriceSheetItem

internal class ProdLibItemKey(
    private val key: (Int, PriceSheetItem) -> Any,
    private val items: List<PriceSheetItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
