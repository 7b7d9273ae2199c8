/*
 * Returns a callback that stores the expiry-days text as typed; the save action later parses it to
 * an integer.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private inline fun ProdItemEditExpiryDaysChange(expiryDays: MutableState<String>) = { newValue: String ->
                            expiryDays.value = newValue
}
