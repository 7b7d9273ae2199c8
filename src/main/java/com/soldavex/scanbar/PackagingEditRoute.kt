/*
 * Composes PackagingEditScreen for the "id" navigation argument, converted to an Int.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.prodlib.PackagingEditScreen

/**
 * 包装类型编辑路由
 */
class PackagingEditRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // With no "id" argument, the string "-1" is used, so toInt yields -1; a non-numeric string
        // makes toInt throw NumberFormatException.
        val id = backStackEntry.arguments?.getString("id") ?: "-1"
        PackagingEditScreen(navController, id.toInt())
    }
}
