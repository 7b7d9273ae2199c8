/*
 * Returns a callback that inverts the extended-info flag, so successive calls alternate between
 * true and false.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private inline fun ProdItemEditExtendedInfoToggle(extendedInfoExpanded: MutableState<Boolean>) = {
                            extendedInfoExpanded.value = !extendedInfoExpanded.value
}
