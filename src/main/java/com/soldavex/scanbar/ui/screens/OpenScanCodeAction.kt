package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavController

/**
 * 打开扫码页面动作
 */
private class OpenScanCodeAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        // Throws if no destination is registered under the "scan_code" route.
        navController.navigate("scan_code")
    }
}
