/*
 * Draws a text button labelled with the cancel string. Clicking it hides the confirmation dialog
 * by setting the shared flag to false.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.soldavex.scanbar.R

/**
 * The state is shared with whatever shows the dialog, and writing false to it is how this button
 * closes the dialog.
 */
internal class CancelButton(
    private val showConfirmationDialog: MutableState<Boolean>
) : @androidx.compose.runtime.Composable () -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke() {
        // The click action is kept across recompositions while the state stays the same
        val onClick = remember(showConfirmationDialog) {
            CancelDeleteAction(showConfirmationDialog)
        }
        TextButton(onClick = onClick) {
            androidx.compose.material3.Text(stringResource(R.string.action_cancel))
        }
    }
}
