package com.soldavex.scanbar.api.server

/**
 * data 为字符串的响应（如导出文件的下载地址）
 */
data class StringResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String?,
    val data: String?
)
