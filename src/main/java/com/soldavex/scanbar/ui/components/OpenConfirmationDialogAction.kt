/*
 * Shows the confirmation dialog by setting the shared flag to true, while other actions clear it.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.runtime.MutableState

internal class OpenConfirmationDialogAction(
    private val showConfirmationDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showConfirmationDialog.value = true
    }
}
