/*
 * Invoking this route composes AccountDeletionScreen as a navigation destination, handing it the
 * NavHostController that was supplied when the route was constructed.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.AccountDeletionScreen

/**
 * 注销账号路由
 */
class AccountDeletionRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        AccountDeletionScreen(navController)
    }
}
