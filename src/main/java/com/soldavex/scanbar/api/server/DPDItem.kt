/*
 * Holds one item where only goodscode is required; stockcount defaults to zero.
 */
package com.soldavex.scanbar.api.server

data class DPDItem(
    val id: String? = null,
    val main_id: String? = null,
    val goodscode: String,
    val goodsname: String? = null,
    val location: String? = null,
    val stockcount: Int? = 0
)
