/*
 * Stores each quantity edit as it is, with no flag to update.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

private class QuantityChange(private val quantity: MutableState<String>) :
    Function1<String, Unit> {
    override fun invoke(value: String) { quantity.value = value }
}
