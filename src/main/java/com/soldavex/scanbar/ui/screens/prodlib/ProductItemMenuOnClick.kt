package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class ProductItemMenuOnClick(
    private val onClick: () -> Unit,
    private val showMenu: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // Hide the menu first, so it closes even if onClick throws.
        showMenu.value = false
        onClick()
    }
}
