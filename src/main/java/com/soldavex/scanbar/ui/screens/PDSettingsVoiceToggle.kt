/*
 * Handles the voice switch by updating the screen state and saving the same value through the
 * settings manager.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class PDSettingsVoiceToggle(
    private val config: ScanConfigSettingsManager,
    private val isVoiceEnabledState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isVoiceEnabledState.value = value
        config.isVoiceEnabled = value
    }
}
