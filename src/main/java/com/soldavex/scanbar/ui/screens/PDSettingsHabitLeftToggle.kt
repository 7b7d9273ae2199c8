/*
 * Handles the left-hand habit switch by updating the screen state and then the stored preference
 * with the same value.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class PDSettingsHabitLeftToggle(
    private val config: ScanConfigSettingsManager,
    private val isHabitLeftState: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        isHabitLeftState.value = value
        config.isHabitLeft = value
    }
}
