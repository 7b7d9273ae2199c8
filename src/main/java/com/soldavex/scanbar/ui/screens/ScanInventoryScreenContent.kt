/*
 * Shows the view model's goods list and opens the goods edit route from it. The caller owns the
 * dialog flag and barcode states. Picking an item stores it and raises the flag; deleting hands
 * the item to removeItem. While the flag is true during composition, the screen navigates and then
 * clears the flag, the selection and the barcode.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.soldavex.scanbar.data.Goods
import com.soldavex.scanbar.ui.components.GoodsList
import com.soldavex.scanbar.viewmodel.GoodsListViewModel

@Composable
internal fun ScanInventoryScreenContent(
    viewModel: GoodsListViewModel,
    showAddGoodsDialog: MutableState<Boolean>,
    navController: NavController,
    barcode:MutableState<String>
){

    // 扫码页面的实现

    // 当前选中的商品
    var selectedGoods by remember { mutableStateOf<Goods?>(null) }

    //从viewModel中取出过滤的商品列表
    val goodsList = viewModel.goodsList
    Column(modifier = Modifier.padding(top = 60.dp)) {
        GoodsList(
            goodsList = goodsList,
            onGoodsSelected = { goods ->
                selectedGoods = goods
                showAddGoodsDialog.value = true
            },
            onGoodsDelete = { goods -> viewModel.removeItem(goods) }
        )
        // 如果显示对话框状态为：true, 则跳装添加界面
        if (showAddGoodsDialog.value) {
            // The id part is the selected item's id if above 0, else 0. Selecting id 7 with
            // barcode "123" gives "goods_edit_pannel/7/123"; no selection gives
            // "goods_edit_pannel/0/123".
            navController.navigate("goods_edit_pannel/${if (selectedGoods != null && selectedGoods!!.id > 0L) selectedGoods!!.id else 0L}/${barcode.value}"){ launchSingleTop = true }
            // 确保状态立即重置
            showAddGoodsDialog.value = false
            // These resets run after the route string is built, because the route reads both
            // values.
            selectedGoods = null
            barcode.value = ""
        }
    }
}
