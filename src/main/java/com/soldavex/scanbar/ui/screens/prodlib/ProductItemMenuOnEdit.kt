package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class ProductItemMenuOnEdit(
    private val onEdit: () -> Unit,
    private val showMenu: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // Hide the menu first, so it closes even if onEdit throws.
        showMenu.value = false
        onEdit()
    }
}
