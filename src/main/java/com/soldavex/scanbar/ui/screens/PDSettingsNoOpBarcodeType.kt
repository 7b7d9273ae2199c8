package com.soldavex.scanbar.ui.screens

/**
 * A separate object from PDSettingsNoOpTeamSettings, though both do nothing.
 */
internal object PDSettingsNoOpBarcodeType : () -> Unit {
    override fun invoke() {
        // 目前无功能
    }
}
