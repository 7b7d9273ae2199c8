/*
 * Callback for location edits that stores the new text first, so showOrNot receives the updated
 * value alongside GlobalData.IR.location when recomputing showLocationState.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.utils.GlobalData

class LocationChangeHandler(
    private val locationState: MutableState<String>,
    private val showLocationState: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(value: String) {
        locationState.value = value
        showLocationState.value = showOrNot(GlobalData.IR.location, locationState.value)
    }
}
