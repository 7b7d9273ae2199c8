/*
 * Reads the id argument of a back-stack entry, converts it to Int and renders ProdItemEditScreen
 * for that id.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.soldavex.scanbar.ui.screens.prodlib.ProdItemEditScreen

internal class ProdItemEditRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(backStackEntry: NavBackStackEntry) {
        val id = backStackEntry.arguments?.getString("id") ?: ""
        // The id argument must be a decimal integer string, because toInt throws
        // NumberFormatException on any other text, including the empty fallback.
        ProdItemEditScreen(navController, id.toInt())
    }
}
