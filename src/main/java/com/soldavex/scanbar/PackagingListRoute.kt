/*
 * Renders PackagingListScreen with the navigation controller. The back-stack entry is never read,
 * so no route arguments reach the screen.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.soldavex.scanbar.ui.screens.prodlib.PackagingListScreen

internal class PackagingListRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(backStackEntry: NavBackStackEntry) {
        PackagingListScreen(navController)
    }
}
