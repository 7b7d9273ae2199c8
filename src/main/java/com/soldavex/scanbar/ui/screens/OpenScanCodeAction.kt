package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavController

/**
 * 打开扫码页面动作
 */
private class OpenScanCodeAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        // Same as the details screen's scan button (scan_code, or the alternative scanner).
        ScanCodeAction(navController)()
    }
}
