package com.soldavex.scanbar.ui.screens

/**
 * A separate object from PDSettingsNoOpFirst, though both do nothing.
 */
internal object PDSettingsNoOpSecond : () -> Unit {
    override fun invoke() {
        // 目前无功能
    }
}
