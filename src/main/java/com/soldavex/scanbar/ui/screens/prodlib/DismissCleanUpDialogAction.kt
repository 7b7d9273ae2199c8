/*
 * Closes the clean-up confirmation dialog by setting its shared visibility flag to false.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

class DismissCleanUpDialogAction(private val showCleanUpDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showCleanUpDialog.value = false
    }
}
