/*
 * Hides the edit dialog by setting its flag to false; nothing else changes.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal fun EditDialogDismiss(showEditDialog: MutableState<Boolean>) {
    showEditDialog.value = false
}
