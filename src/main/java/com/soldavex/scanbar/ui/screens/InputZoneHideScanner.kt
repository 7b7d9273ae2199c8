/*
 * Sets the given showScanner state to false on every invocation, and repeated calls leave it
 * false.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

/**
 * 隐藏扫码界面的处理器
 */
private class InputZoneHideScanner(
    private val showScanner: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showScanner.value = false
    }
}
