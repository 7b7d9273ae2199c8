/*
 * Draws a delete text button in the theme's error color. Clicking it runs the delete callback and
 * then hides the confirmation dialog through ConfirmDeleteAction.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.soldavex.scanbar.R

internal class ConfirmButton(
    private val onDelete: () -> Unit,
    private val showConfirmationDialog: MutableState<Boolean>
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // The click action is kept across recompositions while its inputs stay the same
        val onClick = remember(onDelete, showConfirmationDialog) {
            ConfirmDeleteAction(onDelete, showConfirmationDialog)
        }
        TextButton(onClick = onClick) {
            androidx.compose.material3.Text(
                stringResource(R.string.action_delete),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}
