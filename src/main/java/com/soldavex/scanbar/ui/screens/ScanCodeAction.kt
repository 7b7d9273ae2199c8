package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavController

class ScanCodeAction(private val navController: NavController) : Function0<Unit> {
    override fun invoke() {
        // There is no single-top flag, so repeated taps push repeated scan entries. With 备用扫码 on
        // (盘点设置) the alternative scanner opens instead of scan_code.
        navController.navigate(scanCodeRoute(navController.context))
    }
}
