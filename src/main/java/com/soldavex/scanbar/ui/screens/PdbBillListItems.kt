/*
 * Adds one card per bill to a lazy list. Tapping a card opens that bill's detail route, built from
 * its main_id and wait_bill_id. The edit icon writes into three MutableState holders that the
 * caller owns, so a rename dialog elsewhere can read them. The bill and its current name are set
 * before the visibility flag, so the dialog already has filled values when it first shows.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.soldavex.scanbar.api.server.Bill
import com.soldavex.scanbar.ui.MyScreens

// 盘点单列表：点击进入盘点明细，编辑按钮打开改名对话框
fun LazyListScope.BillListItems(
    bills: List<Bill>,
    isEditDialogVisible: MutableState<Boolean>,
    selectedBill: MutableState<Bill?>,
    editBillName: MutableState<String>,
    navController: NavController
) {
    // Keys are main_id, so item state stays with its bill when the list changes; Compose rejects
    // duplicate keys in a lazy list, so two bills with the same main_id would fail at layout.
    items(bills, key = { it.main_id }) { bill ->
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
                .clickable { navController.navigate(MyScreens.PDBDetails.createRoute(bill.main_id, bill.wait_bill_id)) }
        ) {
            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the text column all width left after the icon, which keeps the
                // edit button pinned to the right edge even for long names.
                Column(modifier = Modifier.weight(1f)) {
                    Text(bill.name, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                    Text("创建时间: ${bill.createtime}  成员: ${bill.member_count}", color = Color.Gray, fontSize = 12.sp)
                }
                // The IconButton handles its own click, so pressing it opens the rename flow
                // without also firing the card's navigation; editBillName is seeded with the
                // current name so the field starts pre-filled.
                IconButton(onClick = {
                    selectedBill.value = bill
                    editBillName.value = bill.name
                    isEditDialogVisible.value = true
                }) {
                    Icon(Icons.Default.Edit, contentDescription = "修改名称")
                }
            }
        }
    }
}
