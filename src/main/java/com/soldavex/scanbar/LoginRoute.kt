/*
 * Renders LoginScreen with the navigation controller and ignores the back-stack entry it is given.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.soldavex.scanbar.ui.screens.LoginScreen

internal class LoginRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(backStackEntry: NavBackStackEntry) {
        LoginScreen(navController)
    }
}
