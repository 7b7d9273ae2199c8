/*
 * Wraps a list of price sheet rows with status text and paging counters.
 */
package com.soldavex.scanbar.api.server

/**
 * Only biz_code, action and sheetname may be null.
 */
data class PriceSheetResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val action: String?,
    val countTotal: Int,
    val data: List<PriceSheetItem>,
    val isVisitor: Boolean,
    val pageIndex: Int,
    val pageTotal: Int,
    val sheetname: String?,
    val timespan: Int
)
