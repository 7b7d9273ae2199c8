package com.soldavex.scanbar.api.server

/**
 * 服务器响应类 - 用于服务器API响应的统一格式
 */
data class BaseResponse(
    val biz_code: String?,     // 业务代码，可选字段
    val error_code: String,    // 状态码，"200"表示成功
    val msg: String            // 响应消息，包含提示信息或错误描述
)
