/*
 * Shows one bill line as a tappable row and routes the user's edits and menu choices. A tap sets a
 * flag that opens BillItemDialog, whose onSave sends the edited fields to
 * PDBDetailsServer.updateCheckItem in a coroutine. Only a "200" error_code closes that dialog and
 * hands the edited item to onItemUpdated. A long press sets a second flag that opens a small menu,
 * whose buttons pass the current item to onItemView or onItemDelete. Both flags live only in this
 * composable's remembered state, so the caller learns nothing until a callback fires.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.soldavex.scanbar.R
import com.soldavex.scanbar.api.server.DoingItem
import com.soldavex.scanbar.api.server.PDBDetailsServer
import com.soldavex.scanbar.ui.layout.BillItemDialog

import kotlinx.coroutines.launch

/**
 * The opt-in is required by combinedClickable, which supplies the long-press handler; every
 * callback defaults to a no-op, so a caller may omit any of them.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BillItemCard(
    index: Int,
    item: DoingItem,
    onItemUpdated: (DoingItem) -> Unit = {},
    onItemDelete: (DoingItem) -> Unit = {},
    onItemView: (DoingItem) -> Unit = {}
) {
    // Set by a single tap; cleared by dismissing the edit dialog or by a successful save.
    var showDialog by remember { mutableStateOf(false) }
    var showContextMenu by remember  { mutableStateOf(false) }
    // Coroutines launched in this scope are cancelled when the card leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    if (showContextMenu) {
        // The confirm slot, dismiss slot and title are empty, so the menu's only actions are the
        // buttons in the text slot; tapping outside the dialog just clears the flag.
        AlertDialog(
            onDismissRequest = { showContextMenu = false },
            confirmButton = { },
            dismissButton = { },
            title = {  },
            text = {
                Column {
                    // Each button clears the menu flag before invoking its callback, so the menu
                    // closes whichever action is chosen.
                    TextButton(
                        onClick = {
                            showContextMenu = false
                            onItemView(item)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                    ) { Text("查看库位") }

                    Divider()

                    TextButton(
                        onClick = {
                            showContextMenu = false
                            // 执行删除操作
                            onItemDelete(item)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                    ) { Text("删除") }
                }
            }
        )
    }

    if (showDialog) {
        // onSave receives the edited copy from the dialog; the network call runs in the card's
        // scope, not the dialog's.
        BillItemDialog(
            item = item,
            onDismiss = { showDialog = false },
            onSave = { updatedItem ->
                coroutineScope.launch {
                    try {
                        // Six fields of the edited item are sent, with main_id and id identifying
                        // the record to update.
                        val result = PDBDetailsServer.updateCheckItem(
                            updatedItem.main_id,
                            updatedItem.id,
                            updatedItem.checkcount,
                            updatedItem.location,
                            updatedItem.remark,
                            updatedItem.price
                        )
                        // The check compares against the string "200". Any other value or a
                        // missing key leaves the dialog open and skips onItemUpdated, with no
                        // message shown.
                        if (result["error_code"] == "200") {
                            showDialog = false
                            onItemUpdated(updatedItem)
                        }
                    } catch (e: Exception) {
                        // A thrown exception is only printed; the dialog stays open with the
                        // user's edits, and the caller is not notified.
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    // The row splits into a 40 dp index column, a weighted middle column that takes whatever width
    // is left, and a 60 dp count column; both tap and long press are detected on this row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFEBCD))
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .combinedClickable(
                onClick = { showDialog = true }, // 单击触发
                onLongClick = { showContextMenu = true } // 长按触发
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 序号
        Text(
            text = index.toString(),
            modifier = Modifier.width(40.dp),
            color = Color.Black
        )

        // 商品信息
        Column(modifier = Modifier.weight(1f)) {
            // Long names are capped at two lines and end with an ellipsis.
            Text(
                text = item.goodsname,
                color = Color.Black,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            Text(
                text = item.goodscode,
                color = Color.Gray,
                fontSize = 14.sp
            )
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A 20 dp circle centres a 12 dp icon, leaving 4 dp of background on each side.
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFFF4500)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.advice),
                        contentDescription = "扫码",
                        modifier = Modifier.size(12.dp),
                        tint = Color.White
                    )
                }
                Spacer(modifier = Modifier.width(4.dp))
                // Shows the item's createtime as stored, after a fixed label prefix.
                Text(
                    text = "录: ${item.createtime}",
                    color = Color.Gray,
                    fontSize = 12.sp
                )
            }
        }

        // 箱数
        Text(
            text = item.checkcount,
            modifier = Modifier.width(60.dp),
            color = Color.Black,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}


/**
 * Renders the card with a sample DoingItem built from twelve positional string arguments; all
 * three callbacks keep their no-op defaults, so the long-press menu actions do nothing here.
 */
@Composable
fun _PreviewBillItemCard() {
    BillItemCard(
        index = 1,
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
        )
    )
}
