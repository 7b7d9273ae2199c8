package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableFloatState

/**
 * The text is parsed as a number, e.g. "0.75" stores 0.75; an empty field or text that is not a
 * number stores 0.
 */
private inline fun ProdItemEditCostChange(cost: MutableFloatState) = { newValue: String ->
                            cost.floatValue = newValue.toFloatOrNull() ?: 0f
}
