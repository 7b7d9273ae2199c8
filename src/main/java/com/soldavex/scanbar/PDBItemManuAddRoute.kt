/*
 * Invoking this route composes PDBItemManuAddScreen as a navigation destination, handing it the
 * NavHostController that was supplied when the route was constructed.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.PDBItemManuAddScreen

/**
 * 主档条码新增路由
 */
class PDBItemManuAddRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        PDBItemManuAddScreen(navController)
    }
}
