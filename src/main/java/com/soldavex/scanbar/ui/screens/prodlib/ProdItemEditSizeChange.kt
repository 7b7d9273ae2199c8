/*
 * Returns a callback that writes each edited text into the size state.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private inline fun ProdItemEditSizeChange(size: MutableState<String>) = { newValue: String ->
                            size.value = newValue
}
