/*
 * Returns a callback that writes each edited text into the brand state.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private inline fun ProdItemEditBrandChange(brand: MutableState<String>) = { newValue: String ->
                            brand.value = newValue
}
