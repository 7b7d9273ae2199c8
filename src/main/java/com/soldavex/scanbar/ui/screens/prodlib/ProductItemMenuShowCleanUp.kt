/*
 * Closes the item menu by clearing showMenu, then calls showCleanUpDialog, in that order.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class ProductItemMenuShowCleanUp(
    private val showCleanUpDialog: () -> Unit,
    private val showMenu: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showMenu.value = false
        showCleanUpDialog()
    }
}
