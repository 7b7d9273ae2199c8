/*
 * Invoking this route composes ToolboxScreen as a navigation destination, using the
 * NavHostController supplied when the route was constructed.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.ToolboxScreen

/**
 * 工具箱路由
 */
class ToolboxRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        ToolboxScreen(navController)
    }
}
