package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableFloatState

/**
 * The text is parsed as a number, e.g. "2.50" stores 2.5; an empty field or text that is not a
 * number stores 0.
 */
private inline fun ProdItemEditPriceChange(price: MutableFloatState) = { newValue: String ->
                            price.floatValue = newValue.toFloatOrNull() ?: 0f
}
