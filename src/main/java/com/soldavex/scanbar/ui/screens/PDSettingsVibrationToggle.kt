/*
 * Handles the vibration switch by updating the screen state and saving the same value through the
 * settings manager.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class PDSettingsVibrationToggle(
    private val config: ScanConfigSettingsManager,
    private val isVibrationEnabledState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isVibrationEnabledState.value = value
        config.isVibrationEnabled = value
    }
}
