/*
 * Placeholder click handler for team settings; invoking it has no effect.
 */
package com.soldavex.scanbar.ui.screens

internal object PDSettingsNoOpTeamSettings : () -> Unit {
    override fun invoke() {
        // 目前无功能
    }
}
