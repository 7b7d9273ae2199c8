/*
 * Empties the price text, then passes GlobalData.IR.price and the now-empty value to showOrNot to
 * set showPrice.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.utils.GlobalData

private class PriceClearAction(
    private val price: MutableState<String>,
    private val showPrice: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        price.value = ""
        showPrice.value = showOrNot(GlobalData.IR.price, price.value)
    }
}
