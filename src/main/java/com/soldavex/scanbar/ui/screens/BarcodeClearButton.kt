/*
 * Composable that shows a clear icon only while the barcode text is non-empty. Tapping it empties
 * barcodeState, which hides the icon on the next recomposition.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class BarcodeClearButton(
    private val barcodeState: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        if (barcodeState.value.isNotEmpty()) {
            IconButton(onClick = { barcodeState.value = "" }) {
                Icon(Icons.Filled.Clear, contentDescription = "清除")
            }
        }
    }
}
