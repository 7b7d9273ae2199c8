/*
 * Collects a name and two switch values for a new count bill and passes all three to onConfirm
 * when confirmed. The state is remembered inside this function. A fresh composition therefore
 * starts with an empty name, merging on and product-library-only scanning off. Cancel and outside
 * dismissal both call onDismissRequest and never call onConfirm.
 */
package com.soldavex.scanbar.ui.layout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.soldavex.scanbar.R

/**
 * 新建盘点单对话框：名称与两个开关（相同条码是否合并、扫码范围仅限商品库）
 */
@Composable
fun AddBillDialog(
    onDismissRequest: () -> Unit,
    onConfirm: (String, Boolean, Boolean) -> Unit,
    isLoading: Boolean
) {
    // The name goes to onConfirm as typed, with any surrounding spaces kept. Only blankness is
    // checked.
    var name by remember { mutableStateOf("") }
    // Identical barcodes merge by default, and the user must switch this off to keep separate
    // lines.
    var isMerge by remember { mutableStateOf(true) }
    var isScanOnlyProdLib by remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(stringResource(R.string.add_bill)) },
        text = {
            Column {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("盘点单名称") }, singleLine = true)
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("相同条码是否合并", modifier = Modifier.weight(1f))
                    Switch(checked = isMerge, onCheckedChange = { isMerge = it })
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("扫码范围仅限商品库", modifier = Modifier.weight(1f))
                    Switch(checked = isScanOnlyProdLib, onCheckedChange = { isScanOnlyProdLib = it })
                }
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(name, isMerge, isScanOnlyProdLib) }, enabled = name.isNotBlank() && !isLoading) {
                // Confirm is enabled only when the name has a non-space character and isLoading is
                // false. A name of "  " keeps it disabled. Confirming does not close the dialog
                // here, so closing is left to the caller.
                Text("确定")
            }
        },
        dismissButton = { TextButton(onClick = onDismissRequest) { Text("取消") } }
    )
}
