/*
 * Filters edits to the default-quantity field before showing and storing them.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class PDSettingsDefaultQuantityInput(
    private val config: ScanConfigSettingsManager,
    private val defaultQuantityState: MutableState<String>
) : (String) -> Unit {
    override fun invoke(text: String) {
        // Only empty or Int-parsable text passes. "1a", or a number beyond Int range, is dropped,
        // while "-3" is accepted.
        if (text.isEmpty() || text.toIntOrNull() != null) {
            defaultQuantityState.value = text
            // Blank text stays empty on screen but is stored as 1.
            config.defaultQuantity = text.toIntOrNull() ?: 1
        }
    }
}
