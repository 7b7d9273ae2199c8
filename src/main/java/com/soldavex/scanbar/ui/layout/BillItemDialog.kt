/*
 * Shows one DoingItem in a dialog so the user can edit its location, count, price and remark, and
 * hands an edited copy back through onSave. BillItemDialog keeps the four editable values in local
 * Compose state and passes each value and its setter to an EditableDetailRow. The other fields are
 * shown read-only through DetailRow. The item passed in is never changed; only the copy built on
 * save carries the edits.
 */
package com.soldavex.scanbar.ui.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

import com.soldavex.scanbar.api.server.DoingItem

@Composable
fun BillItemDialog(
    item: DoingItem,
    onDismiss: () -> Unit,
    onSave: (DoingItem) -> Unit = {},
) {
    // remember has no key, so these values survive recomposition but are not reset if a different
    // item is passed while the dialog stays in the composition.
    val (location, setLocation) = remember { mutableStateOf(item.location) }
    val (checkcount, setCheckcount) = remember { mutableStateOf(item.checkcount) }
    // The price is kept as text for the TextField and goes back into the copy as entered, with no
    // parsing or validation.
    val (price, setPrice) = remember { mutableStateOf(item.price.toString()) }
    val (remark, setRemark) = remember { mutableStateOf(item.remark) }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel only calls onDismiss, so edits are thrown away with the local state.
                TextButton(onClick = onDismiss) { Text("取消") }
                // Save builds a copy with the edited values and calls onSave but does not close
                // the dialog; the caller must call onDismiss itself. The default onSave does
                // nothing, so saving has no effect unless a handler is passed.
                Button(onClick = {
                    val updatedItem = item.copy(
                        checkcount = checkcount,
                        location = location,
                        price = price,
                        remark = remark
                    )
                    onSave(updatedItem)
                }) { Text("保存") }
            }
        },
        title = { },
        text = {
            Column(
                modifier = Modifier
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // These rows show the fields that are not editable, exactly as the item holds
                // them.
                DetailRow("商品名称", item.goodsname)
                DetailRow("商品条码", item.goodscode)
                DetailRow("创建时间", item.createtime)
                DetailRow("更新时间", item.updatetime)
                // Typing here changes only the local state until Save is pressed.
                EditableDetailRow("商品库位", location, setLocation)
                EditableDetailRow("盘点数量", checkcount, setCheckcount)
                EditableDetailRow("商品价格", price, setPrice)
                EditableDetailRow("备注信息", remark, setRemark)
            }
        },
        properties = DialogProperties(
            dismissOnClickOutside = true
        )
    )
}

@Composable
private fun DetailRow(label: String, value: String) {
    // SpaceBetween puts the label at the left edge and the value at the right edge of the full
    // width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            color = Color.Gray
        )
        Text(
            text = value,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun EditableDetailRow(label: String, value: String, onValueChange: (String) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = label,
            color = Color.Gray
        )
        // The fixed 180dp width keeps the edit fields the same size, so their left edges line up.
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.width(180.dp),
            textStyle = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Preview
@Composable
fun _PreviewBillItemDialog() {
    // The preview passes DoingItem fields by position, so their order must match the constructor.
    BillItemDialog(
        item = DoingItem(
            "1",
            "1",
            "2025-04-07 16:10",
            "6972713881693",
            "布瑞林~报道风味烤肠",
            "1",
            "肉制品",
            "1",
            "7.8",
            "这是备注信息",
            "1",
            "2025-04-07 16:16"
        ),
        onDismiss = {},
        onSave = {}
    )
}
