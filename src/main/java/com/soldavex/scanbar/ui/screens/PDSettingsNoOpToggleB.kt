package com.soldavex.scanbar.ui.screens

/**
 * Same as PDSettingsNoOpToggleA: the toggled value is discarded.
 */
internal object PDSettingsNoOpToggleB : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // 目前无功能
    }
}
