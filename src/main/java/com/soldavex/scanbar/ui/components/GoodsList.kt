/*
 * Shows goods from a LiveData in a lazy column. The LiveData is turned into Compose state, and
 * each row index is handed to GoodsItemContent together with the current list and the delete and
 * select callbacks.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import com.soldavex.scanbar.data.Goods

/**
 * 本地商品列表：观察视图模型的列表，每行一张商品卡片
 */
@Composable
fun GoodsList(
    goodsList: LiveData<List<Goods>>,
    onGoodsSelected: (Goods) -> Unit,
    onGoodsDelete: (Goods) -> Unit
) {
    // remember is keyed on goodsList, so one Flow is kept per LiveData instance. Until the first
    // value arrives, items is the empty list and no rows appear.
    val items by remember(goodsList) { goodsList.asFlow() }.collectAsState(emptyList())
    LazyColumn {
        items(items.size) { index -> GoodsItemContent(items, onGoodsDelete, onGoodsSelected).invoke(this, index) }
    }
}
