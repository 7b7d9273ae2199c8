/*
 * Click handler that opens the clean-up dialog by setting the shared Compose state flag to true.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class ProdLibCleanUpAction(
    private val showCleanUpDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCleanUpDialog.value = true
    }
}
