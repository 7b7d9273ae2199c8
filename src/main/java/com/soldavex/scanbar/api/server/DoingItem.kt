/*
 * Holds one entry of a response's item list, keeping every value, counts and price included, as a
 * non-null String.
 */
package com.soldavex.scanbar.api.server

data class DoingItem(
    val c_uid: String,
    val checkcount: String,
    val createtime: String,
    val goodscode: String,
    val goodsname: String,
    val id: String,
    val location: String,
    val main_id: String,
    val price: String,
    val remark: String,
    val u_uid: String,
    val updatetime: String,
)
