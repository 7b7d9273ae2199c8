package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableFloatState

/**
 * The text must parse as a number via toFloat, e.g. "0.75" stores 0.75.
 */
private inline fun ProdItemEditCostChange(cost: MutableFloatState) = { newValue: String ->
                            cost.floatValue = newValue.toFloat()
}
