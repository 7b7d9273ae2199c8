/*
 * Renders InviteMemberScreen for a back-stack entry and passes it the navigation controller plus
 * the entry's mainId and waitBillId arguments.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.soldavex.scanbar.ui.screens.InviteMemberScreen

internal class InviteMemberRoute(private val navController: NavHostController) {
    @Composable
    fun invoke(backStackEntry: NavBackStackEntry) {
        // If the bundle or the key is missing, the id becomes an empty string, so the screen never
        // receives null.
        val mainId = backStackEntry.arguments?.getString("mainId") ?: ""
        val waitBillId = backStackEntry.arguments?.getString("waitBillId") ?: ""
        InviteMemberScreen(navController, mainId, waitBillId)
    }
}
