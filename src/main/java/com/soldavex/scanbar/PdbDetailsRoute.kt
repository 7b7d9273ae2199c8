/*
 * Renders PDBDetailsScreen for a back-stack entry and passes it the navigation controller plus the
 * entry's mainId and waitBillId arguments.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.soldavex.scanbar.ui.screens.PDBDetailsScreen

internal class PdbDetailsRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(backStackEntry: NavBackStackEntry) {
        // If the bundle or the key is missing, the value is an empty string rather than null.
        val mainId = backStackEntry.arguments?.getString("mainId") ?: ""
        val waitBillId = backStackEntry.arguments?.getString("waitBillId") ?: ""
        PDBDetailsScreen(navController, mainId, waitBillId)
    }
}
