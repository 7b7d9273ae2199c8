/*
 * Invoking this route composes RegisterScreen as a navigation destination, using the
 * NavHostController supplied when the route was constructed.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.RegisterScreen

/**
 * 注册路由
 */
class RegisterRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        RegisterScreen(navController)
    }
}
