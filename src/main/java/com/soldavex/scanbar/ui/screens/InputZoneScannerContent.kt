/*
 * Shows BarcodeScanner with two handlers. A scanned code goes through InputZoneScanResult to the
 * matching callback, and closing goes through InputZoneCloseScanner. Both end with showScanner set
 * to false.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.soldavex.scanbar.ui.components.BarcodeScanner

/**
 * 扫描器包装组件
 */
internal class InputZoneScannerContent(
    private val scanInputType: MutableState<String>,
    private val onScanLocation: (String) -> Unit,
    private val onScanRemark: (String) -> Unit,
    private val showScanner: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The handler is remembered with all four inputs as keys, so recomposition reuses it until
        // one of them changes.
        val onCodeScanned = remember(scanInputType, onScanLocation, onScanRemark, showScanner) {
            InputZoneScanResult(scanInputType, onScanLocation, onScanRemark, showScanner)
        }
        val onClose = remember(showScanner) {
            InputZoneCloseScanner(showScanner)
        }
        BarcodeScanner(
            onCodeScanned = onCodeScanned,
            onClose = onClose
        )
    }
}
