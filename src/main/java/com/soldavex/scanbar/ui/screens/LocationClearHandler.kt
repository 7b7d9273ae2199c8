/*
 * Empties the location text, then recomputes showLocationState by passing GlobalData.IR.location
 * and the now-empty value to showOrNot.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.utils.GlobalData

class LocationClearHandler(
    private val locationState: MutableState<String>,
    private val showLocationState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        locationState.value = ""
        showLocationState.value = showOrNot(GlobalData.IR.location, locationState.value)
    }
}
