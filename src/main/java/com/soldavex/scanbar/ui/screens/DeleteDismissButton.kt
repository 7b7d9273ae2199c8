/*
 * Cancel button of the removal dialog: a click hides the dialog and clears curEmployee, with no
 * server call, so the employee list stays as it was.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.Employee

@Composable
internal fun DeleteDismissButton(
    showDeleteConfirmDialog: MutableState<Boolean>,
    curEmployee: MutableState<Employee?>
) {
    TextButton(
        onClick = {
            showDeleteConfirmDialog.value = false
            curEmployee.value = null
        }
    ) {
        Text("取消")
    }
}
