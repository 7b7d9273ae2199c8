/*
 * Runs the delete callback, then hides the dialog. If onDelete throws, the dialog stays open.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.runtime.MutableState

internal class ConfirmDeleteAction(
    private val onDelete: () -> Unit,
    private val showConfirmationDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onDelete()
        showConfirmationDialog.value = false
    }
}
