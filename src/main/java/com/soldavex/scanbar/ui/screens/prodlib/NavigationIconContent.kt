/*
 * Draws a back-arrow icon button that pops the navigation back stack when tapped. With a null
 * controller the button still shows, but a tap does nothing.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
private fun NavigationIconContent(navController: NavController?) {
    IconButton(
        onClick = {
            navController?.popBackStack()
        },
        content = {
            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
        }
    )
}
