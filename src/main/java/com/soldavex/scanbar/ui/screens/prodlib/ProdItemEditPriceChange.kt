package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableFloatState

/**
 * The text must parse as a number via toFloat, e.g. "2.50" stores 2.5.
 */
private inline fun ProdItemEditPriceChange(price: MutableFloatState) = { newValue: String ->
                            price.floatValue = newValue.toFloat()
}
