/*
 * Handles edits to the price text: it stores the new value first, then passes GlobalData.IR.price
 * and that value to showOrNot to set showPrice.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.utils.GlobalData

private class PriceChange(
    private val price: MutableState<String>,
    private val showPrice: MutableState<Boolean>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        price.value = value
        showPrice.value = showOrNot(GlobalData.IR.price, price.value)
    }
}
