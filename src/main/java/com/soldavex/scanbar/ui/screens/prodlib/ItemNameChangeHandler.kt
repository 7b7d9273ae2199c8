/*
 * Stores each text value it receives into the item name state, so Compose recomposes whatever
 * reads it.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private class ItemNameChangeHandler(
    private val itemName: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        itemName.value = value
    }
}
