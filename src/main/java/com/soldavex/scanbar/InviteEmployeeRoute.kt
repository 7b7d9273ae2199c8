/*
 * Renders InviteEmployeeScreen with the navigation controller. The back-stack entry is accepted,
 * but none of its arguments are read.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.soldavex.scanbar.ui.screens.InviteEmployeeScreen

internal class InviteEmployeeRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(backStackEntry: NavBackStackEntry) {
        InviteEmployeeScreen(navController)
    }
}
