/*
 * Sends a scan result to the location or remark callback, chosen by scanInputType, then sets
 * showScanner to false.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

/**
 * 扫码结果处理器
 */
internal class InputZoneScanResult(
    private val scanInputType: MutableState<String>,
    private val onScanLocation: (String) -> Unit,
    private val onScanRemark: (String) -> Unit,
    private val showScanner: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(result: String) {
        when (scanInputType.value) {
            "scanLocation" -> onScanLocation(result)
            "scanRemark" -> onScanRemark(result)
            else -> {}
        }
        // This line runs for every type, so an unmatched type drops the result but still sets
        // showScanner to false.
        showScanner.value = false
    }
}
