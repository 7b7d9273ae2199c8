/*
 * Closes the item menu by clearing showMenu, then runs the given delete callback.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class ProductItemMenuOnDelete(
    private val onDelete: () -> Unit,
    private val showMenu: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showMenu.value = false
        onDelete()
    }
}
