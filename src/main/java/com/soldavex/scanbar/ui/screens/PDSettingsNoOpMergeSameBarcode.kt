/*
 * Placeholder callback for the merge-same-barcode switch that ignores the value.
 */
package com.soldavex.scanbar.ui.screens

internal object PDSettingsNoOpMergeSameBarcode : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // 目前无功能
    }
}
