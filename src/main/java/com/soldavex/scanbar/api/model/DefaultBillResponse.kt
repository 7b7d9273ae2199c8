/*
 * Bill response model in which every field lacks a default, so each must be present when decoded;
 * only biz_code may be null.
 */
package com.soldavex.scanbar.api.model

import kotlinx.serialization.Serializable

@Serializable
data class DefaultBillResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val doingMID: String,
    val waitingMID: String
)
