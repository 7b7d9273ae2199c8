/*
 * Handles the alternative-scan switch by writing the new value to the on-screen state and then
 * saving it in the scan settings.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class PDSettingsAlternativeScanToggle(
    private val config: ScanConfigSettingsManager,
    private val isAlternativeScanEnabledState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isAlternativeScanEnabledState.value = value
        config.isAlternativeScanEnabled = value
    }
}
