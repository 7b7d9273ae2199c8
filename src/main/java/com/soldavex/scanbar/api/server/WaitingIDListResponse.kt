package com.soldavex.scanbar.api.server

/**
 * 服务器上仍然存在的记录 ID 列表
 */
data class WaitingIDListResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String?,
    val data: List<Int>?
)
