/*
 * Returns a callback that writes each edited text into the location state.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private inline fun ProdItemEditLocationChange(location: MutableState<String>) = { newValue: String ->
                            location.value = newValue
}
