/*
 * Wraps a paged list of DoingItem entries together with status codes and paging counters.
 */
package com.soldavex.scanbar.api.server

data class DoingResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val action: String?,
    val check_code: Long,
    val countTotal: Int,
    var data: List<DoingItem>?,
    val mid: String,
    val pageIndex: Int,
    val pageTotal: Int,
    val timespan: Long,
)
