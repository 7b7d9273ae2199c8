/*
 * Draws one product-library row showing its index, name, code, price, location and supplier, and
 * opens a three-action dropdown when the row is tapped. The row's click handler, the menu's
 * dismiss handler and the three menu-item callback objects all share one remembered MutableState
 * that holds whether the menu is open. Each menu item gets the caller's action wrapped together
 * with that state. Any action the caller leaves out falls back to a no-op object.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import com.soldavex.scanbar.api.server.PriceSheetItem

/**
 * 商品库列表的一行：点击弹出 编辑 / 删除 / 清空 菜单
 */
@Composable
internal fun ProductItem(
    index: Int,
    product: PriceSheetItem,
    backgroundColor: Color,
    onEdit: () -> Unit = ProductItemNoOpEdit,
    onDelete: () -> Unit = ProductItemNoOpDelete,
    onCleanUp: () -> Unit = ProductItemNoOpCleanUp
) {
    // remember keeps the flag across recompositions; without it each recomposition would rebuild
    // the state as false and close an open menu.
    val showMenu = remember { mutableStateOf(false) }
    // The Box is the menu's parent, so the DropdownMenu is positioned against the row.
    Box {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .clickable { showMenu.value = true }
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The index is printed as passed in, with no offset added. The fixed widths from
            // ProdLibCellFormat keep these columns lined up from row to row.
            Text(text = "$index", modifier = Modifier.width(ProdLibCellFormat.widthIndex.dp), fontSize = 12.sp)
            // weight(1f) gives the name and code column whatever width the fixed-width cells leave
            // over.
            Column(modifier = Modifier.weight(1f)) {
                Text(text = product.name, fontSize = 14.sp)
                Text(text = product.code, fontSize = 12.sp, color = Color.Gray)
            }
            // The price is printed through its string form with no rounding, so a price of 3.5
            // shows as ¥3.5.
            Text(text = "¥${product.price}", fontSize = 13.sp)
            Text(text = product.location, modifier = Modifier.width(ProdLibCellFormat.widthLocation.dp).padding(start = 4.dp), fontSize = 12.sp)
            Text(text = product.supplier, modifier = Modifier.width(ProdLibCellFormat.widthSupplier.dp), fontSize = 12.sp)
        }
        // Dismissing the menu by tapping outside it or pressing back only clears the flag and runs
        // no action.
        DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
            // This wrapper clears showMenu before it calls onEdit.
            DropdownMenuItem(text = { Text("编辑") }, onClick = ProductItemMenuOnEdit(onEdit, showMenu))
            DropdownMenuItem(text = { Text("删除") }, onClick = ProductItemMenuOnDelete(onDelete, showMenu))
            DropdownMenuItem(text = { Text("清空") }, onClick = ProductItemMenuShowCleanUp(onCleanUp, showMenu))
        }
    }
}
