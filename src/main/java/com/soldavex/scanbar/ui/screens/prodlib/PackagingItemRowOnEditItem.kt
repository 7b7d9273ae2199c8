package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class PackagingItemRowOnEditItem(
    private val onEdit: () -> Unit,
    private val showMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Menu closes first, so it stays closed even if onEdit throws.
        showMenu.value = false
        onEdit.invoke()
    }
}
