/*
 * Draws the bottom navigation bar, bound to the controller, only when the flag passed at
 * construction is true. Otherwise it emits nothing.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import com.soldavex.scanbar.ui.BottomNavigationBar

internal class MainActivityBottomBarContent(
    private val showBottomNav: Boolean,
    private val navController: NavHostController
) {
    @Composable
    fun invoke() {
        if (showBottomNav) {
            BottomNavigationBar(navController)
        }
    }
}
