/*
 * Invoking this route composes StartScreen as a navigation destination, using the
 * NavHostController supplied when the route was constructed.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.StartScreen

/**
 * 启动页路由
 */
class StartRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        StartScreen(navController)
    }
}
