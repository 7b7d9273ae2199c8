/*
 * Stores each text value it receives into the item unit state, so Compose recomposes whatever
 * reads it.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private class ItemUnitChangeHandler(
    private val itemUnit: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        itemUnit.value = value
    }
}
