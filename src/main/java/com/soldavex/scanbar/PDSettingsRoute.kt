/*
 * Composes PDSettingsScreen for the "mainId" navigation argument, together with the controller
 * given at construction.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.PDSettingsScreen

/**
 * 主文件商品设置路由
 */
class PDSettingsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // If the arguments bundle or the "mainId" key is absent, this falls back to an empty
        // string, so the screen never receives null.
        val mainId = backStackEntry.arguments?.getString("mainId") ?: ""
        PDSettingsScreen(navController, mainId)
    }
}
