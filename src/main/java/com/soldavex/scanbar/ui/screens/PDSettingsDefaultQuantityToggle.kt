/*
 * Handles the switch that enables the default quantity, copying the value into the screen state
 * and into the stored settings.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class PDSettingsDefaultQuantityToggle(
    private val config: ScanConfigSettingsManager,
    private val isDefaultQuantityEnabledState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isDefaultQuantityEnabledState.value = value
        config.isDefaultQuantityEnabled = value
    }
}
