package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.utils.GlobalData

// Restores the item's original price and hides the reset button.
private class PriceResetAction(
    private val price: MutableState<String>,
    private val showPrice: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * Hides Reset directly, without calling showOrNot as the change and clear actions do.
     */
    override fun invoke() {
        price.value = GlobalData.IR.price
        showPrice.value = false
    }
}
