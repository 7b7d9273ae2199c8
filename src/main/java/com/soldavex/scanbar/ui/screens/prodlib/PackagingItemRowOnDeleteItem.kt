/*
 * Hides the menu first, then calls onDelete, so the menu stays closed even if onDelete throws.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class PackagingItemRowOnDeleteItem(
    private val onDelete: () -> Unit,
    private val showMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenu.value = false
        onDelete.invoke()
    }
}
