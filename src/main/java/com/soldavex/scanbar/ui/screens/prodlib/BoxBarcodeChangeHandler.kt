/*
 * Stores each text value it receives into the box barcode state, so Compose recomposes whatever
 * reads it.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private class BoxBarcodeChangeHandler(
    private val boxBarcode: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        boxBarcode.value = value
    }
}
