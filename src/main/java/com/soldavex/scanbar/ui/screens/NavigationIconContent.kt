/*
 * Draws the top-bar back button, which pops the navigation back stack; with a null controller the
 * click does nothing.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
internal fun NavigationIconContent(navController: NavController?) {
    IconButton(onClick = { navController?.popBackStack() }, content = InviteEmployeeScreenContent.backIcon)
}
