/*
 * Handles the auto-scan switch by passing the new value to the Compose state that drives the UI,
 * then into the stored settings.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class PDSettingsAutoScanToggle(
    private val config: ScanConfigSettingsManager,
    private val isAutoScanEnabledState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isAutoScanEnabledState.value = value
        config.isAutoScanEnabled = value
    }
}
