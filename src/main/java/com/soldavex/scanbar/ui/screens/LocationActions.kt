/*
 * Draws the trailing controls for the location field. A clear icon shows while the field has text,
 * and a Reset button shows while showLocation is set.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.utils.GlobalData

@Composable
private fun LocationActions(location: MutableState<String>, showLocation: MutableState<Boolean>) {
    // Clearing turns showLocation on with no comparison, so the Reset button appears after every
    // clear.
    if (location.value.isNotEmpty())
        IconButton(
            onClick = {
                location.value = ""
                showLocation.value = true
            }
        ) { Icon(Icons.Filled.Clear, contentDescription = "Clear") }
    if (showLocation.value)
        Button(
            onClick = { location.value = GlobalData.IR.location; showLocation.value = false }
        ) { Text("Reset") }
}
