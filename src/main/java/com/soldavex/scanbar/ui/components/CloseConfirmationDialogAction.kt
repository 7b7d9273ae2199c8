/*
 * Hides the confirmation dialog by clearing the shared flag, with the same effect as
 * CancelDeleteAction.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.runtime.MutableState

internal class CloseConfirmationDialogAction(
    private val showConfirmationDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showConfirmationDialog.value = false
    }
}
