/*
 * Sets the shared showScanner state to false when invoked, and InputZoneScannerContent passes it
 * to BarcodeScanner as onClose.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

/**
 * 关闭扫码界面的处理器
 */
internal class InputZoneCloseScanner(
    private val showScanner: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showScanner.value = false
    }
}
