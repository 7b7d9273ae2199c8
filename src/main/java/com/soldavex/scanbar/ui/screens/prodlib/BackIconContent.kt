/*
 * Renders a back-arrow icon button. Its click pops the navigation back stack through
 * NavigateBackAction; with a null controller the click does nothing.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

class BackIconContent(private val navController: NavController?) {
    @Composable
    fun invoke() {
        IconButton(onClick = NavigateBackAction(navController)) {
            Icon(Icons.Default.ArrowBack, contentDescription = "Back")
        }
    }
}
