/*
 * Draws the trailing controls for the remark field. A clear icon shows while the field has text,
 * and a Reset button shows while showRemark is set.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.utils.GlobalData

@Composable
private fun RemarkActions(remark: MutableState<String>, showRemark: MutableState<Boolean>) {
    // On clearing, showOrNot decides from GlobalData.IR.remark and the empty text whether Reset
    // shows.
    if (remark.value.isNotEmpty()) IconButton(
        onClick = {
            remark.value = ""
            showRemark.value = showOrNot(GlobalData.IR.remark, remark.value)
        }
    ) { Icon(Icons.Filled.Clear, contentDescription = "Clear") }
    // Reset restores the stored remark and hides itself.
    if(showRemark.value) Button(
        onClick = {
            remark.value = GlobalData.IR.remark
            showRemark.value = false
        }
    ) { Text("Reset") }
}
