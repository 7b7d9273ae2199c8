/*
 * Holds one product's record as immutable values; prices, dates, day counts and stock quantity are
 * kept as text, so any arithmetic or date comparison needs parsing first.
 */
package com.soldavex.scanbar.api.model

/**
 * No field has a default, so building one directly requires all 22 arguments.
 */
data class ProductDetailData(
    val batchcode: String,
    val brand: String,
    val expiredate: String,
    val expireday: String,
    val features: String,
    val goodsbarcode: String,
    val goodsname: String,
    val goodssize: String,
    val goodstype: String,
    val icon: String,
    val id: Int,  // 注意：这里是整数类型
    val location: String,
    val manudate: String,
    val manufacturename: String,
    val nearday: String,
    val offday: String,
    val price_in: String,
    val price_out: String,
    val resourceid: Int,  // 注意：这里是整数类型
    val stocknum: String,
    val supplier: String,
    val unitinfo: String
)
