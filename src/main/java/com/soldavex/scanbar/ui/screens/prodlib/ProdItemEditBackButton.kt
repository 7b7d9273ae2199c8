/*
 * Draws a white back-arrow icon button. Pressing it pops the navigation back stack. With a null
 * controller, the safe call makes the press do nothing.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController

/**
 * Kotlin warns when an inline function takes no lambda parameters, because inlining then gains
 * little. This suppression silences that warning here.
 */
@Suppress("NOTHING_TO_INLINE")
@Composable
private inline fun ProdItemEditBackButton(navController: NavController?) {
    IconButton(
                                    onClick = { navController?.popBackStack() }
                                ) {
                                    Icon(
                                        Icons.AutoMirrored.Filled.ArrowBack,
                                        contentDescription = "Back",
                                        tint = Color.White
                                    )
    }
}
