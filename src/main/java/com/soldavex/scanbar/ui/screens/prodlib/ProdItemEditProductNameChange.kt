/*
 * Returns a callback that stores each new text value in the product name state.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private inline fun ProdItemEditProductNameChange(productName: MutableState<String>): (String) -> Unit = {
                    productName.value = it
}
