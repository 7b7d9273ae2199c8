/*
 * Carries one page of DoingItem results with paging counters; data may be null.
 */
package com.soldavex.scanbar.api.server

data class BillPageResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val countTotal: Int,
    val data: List<DoingItem>?,
    val pageIndex: Int,
    val pageTotal: Int
)
