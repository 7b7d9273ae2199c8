package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavController

class ScanCodeAction(private val navController: NavController) : Function0<Unit> {
    override fun invoke() {
        // There is no single-top flag, so repeated taps push repeated scan_code entries.
        navController.navigate("scan_code")
    }
}
