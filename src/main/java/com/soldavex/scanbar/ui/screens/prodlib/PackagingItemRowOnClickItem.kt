package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class PackagingItemRowOnClickItem(
    private val onClick: () -> Unit,
    private val showMenu: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Menu closes first, so it stays closed even if onClick throws.
        showMenu.value = false
        onClick.invoke()
    }
}
