/*
 * Puts GlobalData.IR.location back into the location text and sets showLocationState to false
 * directly, without calling showOrNot.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.utils.GlobalData

class LocationRestoreHandler(
    private val locationState: MutableState<String>,
    private val showLocationState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        locationState.value = GlobalData.IR.location
        showLocationState.value = false
    }
}
