/*
 * Composable back button that pops the top destination off the given NavController, drawn with
 * InviteEmployeeScreenContent's back icon.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class PDBItemManuAddBackButton(
    private val navController: NavController
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = { navController.popBackStack() }) {
            InviteEmployeeScreenContent.backIcon()
        }
    }
}
