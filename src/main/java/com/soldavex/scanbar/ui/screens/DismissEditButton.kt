/*
 * Renders the edit dialog's Dismiss text button, which only writes the two state holders it is
 * given and never touches the typed name or the employee list.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.soldavex.scanbar.api.server.Employee

// Dismiss button of the edit dialog: closes it and clears the selected employee.
class DismissEditButton(private val showEditDialog: MutableState<Boolean>,
                        private val curEmployee: MutableState<Employee?>
) {

    @Composable
    operator fun invoke() {
        // The click lambda is remembered with both state holders as keys, so recomposition keeps
        // the same lambda unless a different holder is passed.
        TextButton(
            onClick = remember(showEditDialog, curEmployee) {
                {
                    showEditDialog.value = false
                    // Cleared at once, since nothing here reads it afterwards.
                    curEmployee.value = null
                }
            },
            content = {
                Text(
                    text = "Dismiss",
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        )
    }
}
