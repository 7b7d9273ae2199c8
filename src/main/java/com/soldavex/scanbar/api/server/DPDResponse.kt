/*
 * Wraps a page of DPDItem entries with paging fields; only data is var and can be reassigned.
 */
package com.soldavex.scanbar.api.server

data class DPDResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val action: String,
    val check_code: String,
    val countTotal: Int,
    val mid: String,
    val pageIndex: Int,
    val pageTotal: Int,
    val timespan: Long,
    var data: List<DPDItem>?
)
