/*
 * Handles the unit-conversion switch by writing the value to the Compose state that drives the UI
 * and to the stored settings.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class PDSettingsTransformUnitToggle(
    private val config: ScanConfigSettingsManager,
    private val isTransformUnitEnabledState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isTransformUnitEnabledState.value = value
        config.isTransformUnitEnabled = value
    }
}
