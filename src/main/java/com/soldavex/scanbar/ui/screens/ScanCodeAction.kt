package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavController
import com.soldavex.scanbar.ui.MyScreens

class ScanCodeAction(private val navController: NavController) : Function0<Unit> {
    override fun invoke() {
        // There is no single-top flag, so repeated taps push repeated scan entries. With 备用扫码 on
        // (盘点设置) the alternative scanner opens instead of scan_code.
        val alternative = ScanConfigSettingsManager(navController.context).isAlternativeScanEnabled
        navController.navigate(if (alternative) MyScreens.HWScanCode.route else "scan_code")
    }
}
