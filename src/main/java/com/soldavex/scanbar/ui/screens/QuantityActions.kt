/*
 * Shows a clear icon beside the quantity field only while it holds text, and tapping it empties
 * the text.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun QuantityActions(quantity: MutableState<String>) {
    // Quantity has no reset flag, so clearing changes nothing else.
    if (quantity.value.isNotEmpty()) IconButton(
        onClick = { quantity.value = "" }
    ) { Icon(Icons.Filled.Clear, contentDescription = "Clear") }
}
