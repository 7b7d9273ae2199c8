/*
 * Draws a 36 dp tall button labelled "Shelf" with a fixed container colour. Pressing it only sets
 * the shared shelf-selector flag to true, and nothing here sets it back to false.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * This suppression silences Kotlin's warning about inlining a function that takes no lambda
 * parameters.
 */
@Suppress("NOTHING_TO_INLINE")
@Composable
private inline fun ProdItemEditShelfButton(showShelfSelector: MutableState<Boolean>) {
    Button(
                            onClick = { showShelfSelector.value = true },
                            modifier = Modifier.height(36.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF2196F3)
                            )
                        ) { Text("Shelf", style = MaterialTheme.typography.bodyMedium) }
}
