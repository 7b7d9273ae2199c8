/*
 * Invoking this route composes ProfileScreen as a navigation destination, using the
 * NavHostController supplied when the route was constructed.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.ProfileScreen

/**
 * 我的页面路由
 */
class ProfileRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        ProfileScreen(navController)
    }
}
