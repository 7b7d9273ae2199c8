/*
 * Stores each text value it receives into the item barcode state, so Compose recomposes whatever
 * reads it.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private class ItemBarcodeChangeHandler(
    private val itemBarcode: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        itemBarcode.value = value
    }
}
