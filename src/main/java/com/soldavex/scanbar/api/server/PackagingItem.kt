package com.soldavex.scanbar.api.server

/**
 * 包装转换配置：箱码 pc（名称 pn、单位 pu、数量 pq）对应单品条码 ic（名称 in、单位 iu）× 数量 iq
 */
data class PackagingItem(
    val ic: String,
    val id: Int,
    val `in`: String,
    val iq: String,
    val iu: String,
    val pc: String,
    val pn: String,
    val pq: String,
    val pu: String
)

/**
 * 包装转换配置分页响应
 */
data class PackagingPageResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val countTotal: Int,
    val data: List<PackagingItem>,
    val pageIndex: Int,
    val pageTotal: Int
)

/**
 * 包装转换配置详情响应
 */
data class PackagingItemResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val data: PackagingItem
)
