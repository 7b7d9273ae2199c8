/*
 * Closes the menu by setting its state to false, then runs the supplied clean-up dialog callback.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class PackagingItemRowOnCleanUpItem(
    private val showCleanUpDialog: () -> Unit,
    private val showMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        showCleanUpDialog()
    }
}
