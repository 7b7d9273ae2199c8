package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.soldavex.scanbar.api.server.Employee
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Confirm button of the edit dialog: closes it and saves the edited employee in the background.
class ConfirmEditButton(private val coroutineScope: CoroutineScope,
                        private val showEditDialog: MutableState<Boolean>,
                        private val snackbarHostState: SnackbarHostState,
                        private val curEmployee: MutableState<Employee?>,
                        private val editedName: MutableState<String>,
                        private val employees: MutableState<List<Employee>>) {

    /**
     * Each call emits the button into the caller's composition. The class only holds state shared
     * with the dialog, so one instance can be invoked on every recomposition.
     */
    @Composable
    operator fun invoke() {
        TextButton(
            onClick = {
                showEditDialog.value = false
                coroutineScope.launch {
                    // Launched rather than called, so onClick returns without waiting for the
                    // save; curEmployee is cleared only after the save has read it.
                    saveEditedNickname(snackbarHostState, curEmployee, editedName, employees)
                    curEmployee.value = null
                }
            },
            content = {
                Text(
                    text = "Save",
                    modifier = Modifier,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        )
    }
}
