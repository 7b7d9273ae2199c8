/*
 * Handles edits to the remark text: it stores the new text first, then passes GlobalData.IR.remark
 * and that text to showOrNot to set showRemark.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.utils.GlobalData

private class RemarkChange(
    private val remark: MutableState<String>,
    private val showRemark: MutableState<Boolean>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        remark.value = value
        showRemark.value = showOrNot(GlobalData.IR.remark, remark.value)
    }
}
