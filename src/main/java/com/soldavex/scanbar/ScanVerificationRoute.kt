/*
 * Invoking this route composes ScanVerificationScreen as a navigation destination, handing it the
 * NavHostController supplied when the route was constructed.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.ScanVerificationScreen

/**
 * 扫码校验路由
 */
class ScanVerificationRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        ScanVerificationScreen(navController)
    }
}
