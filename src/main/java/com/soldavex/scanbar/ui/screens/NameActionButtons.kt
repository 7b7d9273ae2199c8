/*
 * Composable pair of name controls that share nameState and showNameState. A clear icon empties
 * the name and recomputes showNameState through showOrNot. A Reset button, visible while
 * showNameState is true, restores the name. Both controls write state instead of returning values,
 * so whether each one appears is decided again on every recomposition.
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

class NameActionButtons(
    private val nameState: MutableState<String>,
    private val showNameState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Checked against the current text, so the icon disappears once the name has been cleared.
        if (nameState.value.isNotEmpty()) {
            IconButton(
                onClick = {
                    nameState.value = ""
                    showNameState.value = showOrNot(GlobalData.IR.name, nameState.value)
                }
            ) {
                Icon(Icons.Filled.Clear, contentDescription = "Clear")
            }
        }

        // Restores the name from GlobalData.IR and hides this button
        if (showNameState.value) {
            Button(
                onClick = {
                    nameState.value = GlobalData.IR.name
                    showNameState.value = false
                }
            ) {
                Text("Reset")
            }
        }
    }
}
