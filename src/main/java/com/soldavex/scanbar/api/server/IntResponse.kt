/*
 * Envelope pairing error_code, msg and a nullable biz_code with a single Int as data.
 */
package com.soldavex.scanbar.api.server

data class IntResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val data: Int
)
