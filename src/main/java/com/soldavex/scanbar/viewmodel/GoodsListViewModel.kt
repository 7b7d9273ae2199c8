/*
 * Hands the repository's goods list to the UI and forwards add, update and delete calls to the
 * repository, returning its boolean result for update and delete. A separate default bill is kept
 * in a state flow that stays null until it is set directly or fetched.
 */
package com.soldavex.scanbar.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.soldavex.scanbar.data.Goods
import com.soldavex.scanbar.data.repository.GoodsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class GoodsListViewModel(private val goodsRep: GoodsRepository) : ViewModel() {
    // 默认账单字段
    private val _defaultBill = MutableStateFlow<String?>(null)
    val defaultBill: StateFlow<String?> = _defaultBill

    var goodsList: LiveData<List<Goods>>
    init {
        // Read once at construction, so observers follow whatever this repository LiveData emits.
        goodsList = goodsRep.list
    }

    // 设置默认账单
    fun setDefaultBill(bill: String) {
        _defaultBill.value = bill
    }

    // 异步获取默认账单
    fun fetchDefaultBill() {
        viewModelScope.launch {
            _defaultBill.value = "default_bill_value"
        }
    }

    fun addItem(item: Goods) {
        goodsRep.insertGoods(item)
    }

    fun updateItem(goods: Goods): Boolean {
        return goodsRep.updateGoods(goods)
    }

    fun removeItem(item: Goods): Boolean {
        return goodsRep.deleteGoods(item)
    }
}
