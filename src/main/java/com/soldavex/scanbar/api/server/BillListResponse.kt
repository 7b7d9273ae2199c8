/*
 * Wraps a list of Bill records with status fields; data may be null.
 */
package com.soldavex.scanbar.api.server

data class BillListResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val data: List<Bill>?
)
