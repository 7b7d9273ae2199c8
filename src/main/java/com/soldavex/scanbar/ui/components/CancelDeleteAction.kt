/*
 * Click handler that hides the confirmation dialog by setting the shared flag to false.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.runtime.MutableState

internal class CancelDeleteAction(
    private val showConfirmationDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showConfirmationDialog.value = false
    }
}
