package com.soldavex.scanbar.api.server

/**
 * 商品详情响应：data 为单个商品
 */
data class PriceSheetItemResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val data: PriceSheetItem
)
