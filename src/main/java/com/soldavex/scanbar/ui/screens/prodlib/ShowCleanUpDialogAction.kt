/*
 * Opens the clean-up confirmation dialog by setting the shared visibility flag to true.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

class ShowCleanUpDialogAction(private val showCleanUpDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCleanUpDialog.value = true
    }
}
