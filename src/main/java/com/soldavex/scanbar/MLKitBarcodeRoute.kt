/*
 * Invoking this route composes MLKitScanBarcodeScreen as a navigation destination, handing it the
 * NavHostController that was supplied when the route was constructed.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.MLKitScanBarcodeScreen

/**
 * 扫码路由
 */
class MLKitBarcodeRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        MLKitScanBarcodeScreen(navController)
    }
}
