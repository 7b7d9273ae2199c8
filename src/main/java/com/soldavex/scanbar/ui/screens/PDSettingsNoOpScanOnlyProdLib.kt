package com.soldavex.scanbar.ui.screens

/**
 * Same as PDSettingsNoOpMergeSameBarcode: the toggled value is discarded.
 */
internal object PDSettingsNoOpScanOnlyProdLib : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // 目前无功能
    }
}
