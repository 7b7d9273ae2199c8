/*
 * Renders one local goods record as a card with its name, barcode and quantity, location and
 * remarks when present, and the operator with the operation time. A tap on the card or on the edit
 * icon calls onEdit directly. The delete icon only raises a remembered flag. While that flag is
 * true, an alert dialog naming the goods asks for confirmation, and its confirm button is built
 * from onDelete and the same flag. The flag is held with remember, so each card has its own flag,
 * and the flag is lost when the card leaves composition.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldavex.scanbar.R
import com.soldavex.scanbar.data.Goods
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 本地商品卡片：点击或编辑图标进入编辑，删除图标先弹出确认框
 */
@Composable
fun GoodsItemCard(goods: Goods, onDelete: () -> Unit, onEdit: () -> Unit) {
    // Starts false, so no dialog appears until the delete icon is pressed.
    val showConfirmationDialog = remember { mutableStateOf(false) }
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .clickable(onClick = onEdit)
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = goods.name, fontWeight = FontWeight.Bold)
                Text(text = "条码：${goods.barcode}", color = Color.Gray, fontSize = 14.sp)
                Text(text = "数量：${goods.quantity}")
                // An empty location or remarks string drops its whole line, so sparse records give
                // shorter cards.
                if (goods.location.isNotEmpty()) Text(text = "库位：${goods.location}", fontSize = 14.sp)
                if (goods.remarks.isNotEmpty()) Text(text = "备注：${goods.remarks}", fontSize = 14.sp)
                // Prints the operator, a space, then operationTime as year-month-day hour:minute
                // in the device locale. A new formatter is created on every recomposition.
                Text(
                    text = "${goods.operator} ${SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(goods.operationTime)}",
                    color = Color.Gray,
                    fontSize = 12.sp
                )
            }
            // This icon and the card's own clickable both call onEdit, so either one opens
            // editing.
            IconButton(onClick = onEdit) {
                Icon(painter = painterResource(R.drawable.ic_edit), contentDescription = "编辑")
            }
            // Receives the shared flag state rather than onDelete, so pressing the icon does not
            // delete anything by itself.
            IconButton(onClick = OpenConfirmationDialogAction(showConfirmationDialog)) {
                Icon(imageVector = Icons.Default.Delete, contentDescription = "删除")
            }
        }
    }
    // The dialog sits outside the Card and is composed only while the flag is true.
    if (showConfirmationDialog.value) {
        AlertDialog(
            onDismissRequest = CloseConfirmationDialogAction(showConfirmationDialog),
            title = { Text("删除商品") },
            text = { Text("确定删除「${goods.name}」吗？") },
            confirmButton = { ConfirmButton(onDelete, showConfirmationDialog).invoke() },
            dismissButton = { CancelButton(showConfirmationDialog).invoke() }
        )
    }
}
