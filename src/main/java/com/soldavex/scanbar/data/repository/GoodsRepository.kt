/*
 * Holds an observable list of all goods, loaded once on construction. Each insert, update or
 * delete that the DAO reports as successful reloads the whole table and posts it to list; a failed
 * write posts nothing.
 */
package com.soldavex.scanbar.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.soldavex.scanbar.data.Goods
import com.soldavex.scanbar.database.GoodsDao

class GoodsRepository (private val goodsDao: GoodsDao) {
    private val _list = MutableLiveData<List<Goods>>()
    val list: LiveData<List<Goods>>
        get() = _list

    fun insertGoods(goods: Goods): Boolean {
        val result = goodsDao.insertGoods(goods)
        if (result) {
            loadGoodsFromDB()
        }
        return result
    }

    fun updateGoods(goods: Goods): Boolean {
        val result = goodsDao.updateGoods(goods.id, goods.name, goods.quantity, goods.location, goods.remarks)
        if (result) {
            loadGoodsFromDB()
        }
        return result
    }

    fun deleteGoods(goods: Goods): Boolean {
        val result = goodsDao.deleteGoods(goods.id)
        if (result) {
            loadGoodsFromDB()
        }
        return result
    }

    init {
        loadGoodsFromDB()
    }

    private fun loadGoodsFromDB() {
        val list = goodsDao.getAllGoods()
        // postValue can be called from any thread; observers get the value on the main thread.
        _list.postValue(list)
    }

}
