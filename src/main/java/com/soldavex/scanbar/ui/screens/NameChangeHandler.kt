/*
 * Callback for name edits that stores the text first, so showOrNot receives the new value
 * alongside GlobalData.IR.name when recomputing showNameState.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.utils.GlobalData

class NameChangeHandler(
    private val nameState: MutableState<String>,
    private val showNameState: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(value: String) {
        nameState.value = value
        showNameState.value = showOrNot(GlobalData.IR.name, nameState.value)
    }
}
