/*
 * Loads every product once on construction and exposes the result as LiveData; no method here
 * reloads it, so later database changes do not reach list.
 */
package com.soldavex.scanbar.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.soldavex.scanbar.data.Product
import com.soldavex.scanbar.database.ProductDao

class ProductRepository (
    private val productDao: ProductDao) {
    private val _list = MutableLiveData<List<Product>>()
    val list: LiveData<List<Product>>
        get() = _list

    init {
        loadProductsFromDB()
    }

    private fun loadProductsFromDB() {
        val list = productDao.getAllProduct()
        _list.postValue(list)
    }

}
