/*
 * Renders PDBBillListScreen with the navigation controller. The back-stack entry is accepted, but
 * its arguments are not read.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.soldavex.scanbar.ui.screens.PDBBillListScreen

internal class PdbBillListRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(backStackEntry: NavBackStackEntry) {
        PDBBillListScreen(navController)
    }
}
