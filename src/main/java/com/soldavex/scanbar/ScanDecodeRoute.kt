/*
 * Invoking this route composes ScanDecodeScreen as a navigation destination, handing it the
 * NavHostController supplied when the route was constructed.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.ScanDecodeScreen

/**
 * 扫码解码路由
 */
class ScanDecodeRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        ScanDecodeScreen(navController)
    }
}
