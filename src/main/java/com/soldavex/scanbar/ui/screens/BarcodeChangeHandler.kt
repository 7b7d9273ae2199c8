/*
 * Callback that writes each new barcode text straight into the shared barcodeState.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

class BarcodeChangeHandler(
    private val barcodeState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        barcodeState.value = value
    }
}
