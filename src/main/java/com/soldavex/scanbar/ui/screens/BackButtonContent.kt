/*
 * Renders the supplied icon as an icon button whose tap pops the navigation back stack.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class BackButtonContent(private val navController: NavController, private val icon: @Composable () -> Unit) {
    @Composable
    fun invoke() {
        // The Boolean returned by popBackStack is not used.
        IconButton(onClick = { navController.popBackStack() }, content = icon)
    }
}
