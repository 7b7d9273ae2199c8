/*
 * Draws one packaging conversion entry as a full-width tappable row and anchors a three-item
 * dropdown menu to it. A tap sets the remembered showMenu flag. Each menu item hands its callback
 * to a wrapper object together with that flag, and PackagingItemRowOnEditItem closes the menu
 * before calling onEdit. All three callbacks default to shared no-op objects, so a caller may pass
 * only the ones it needs.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.soldavex.scanbar.api.server.PackagingItem

/**
 * 包装转换配置的一行：箱码 → 单品条码 × 数量；点击弹出 编辑 / 删除 / 清空 菜单
 */
@Composable
internal fun PackagingItemRow(
    item: PackagingItem,
    backgroundColor: Color,
    onEdit: () -> Unit = PackagingItemRowNoOpEdit,
    onDelete: () -> Unit = PackagingItemRowNoOpDelete,
    onCleanUp: () -> Unit = PackagingItemRowNoOpCleanUp
) {
    // Remembered per row, so each row's menu opens and closes on its own.
    val showMenu = remember { mutableStateOf(false) }
    // The Box makes the row the anchor that the DropdownMenu positions itself against.
    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .clickable { showMenu.value = true }
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Both columns have weight 1f, so the two sides split equally whatever width is left
            // after the " = " text.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = "${item.pn} (${item.pu})", fontSize = 14.sp)
                Text(text = item.pc, fontSize = 12.sp, color = Color.Gray)
            }
            Text(text = " = ", fontSize = 14.sp)
            Column(modifier = Modifier.weight(1f)) {
                // With in "A", iq 12 and iu "个" this reads "A × 12个"; no space is put between iq
                // and iu.
                Text(text = "${item.`in`} × ${item.iq}${item.iu}", fontSize = 14.sp)
                Text(text = item.ic, fontSize = 12.sp, color = Color.Gray)
            }
        }
        // Tapping outside the menu clears showMenu, and the edit item's wrapper clears it as well.
        DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
            DropdownMenuItem(text = { Text("编辑") }, onClick = PackagingItemRowOnEditItem(onEdit, showMenu))
            DropdownMenuItem(text = { Text("删除") }, onClick = PackagingItemRowOnDeleteItem(onDelete, showMenu))
            DropdownMenuItem(text = { Text("清空") }, onClick = PackagingItemRowOnCleanUpItem(onCleanUp, showMenu))
        }
    }
}
