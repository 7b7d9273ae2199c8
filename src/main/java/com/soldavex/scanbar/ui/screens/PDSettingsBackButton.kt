/*
 * Draws the back arrow for the settings screen. Tapping it pops the navigation back stack, and
 * with a null controller the tap does nothing.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
internal fun PDSettingsBackButton(navController: NavController?) {
    IconButton(onClick = { navController?.popBackStack() }) {
        Icon(Icons.Default.ArrowBack, contentDescription = "返回")
    }
}
