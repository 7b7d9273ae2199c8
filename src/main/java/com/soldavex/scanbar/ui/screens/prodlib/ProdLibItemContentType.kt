/*
 * Content-type lookup that reads items[index], so a bad index throws, then returns null, giving
 * every row one shared type.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import com.soldavex.scanbar.api.server.PriceSheetItem

internal class ProdLibItemContentType(
    private val items: List<PriceSheetItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
