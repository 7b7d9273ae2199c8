/*
 * Stores each received text value into the item quantity state as a raw string, without parsing or
 * checking it as a number.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private class ItemQuantityChangeHandler(
    private val itemQuantity: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        itemQuantity.value = value
    }
}
