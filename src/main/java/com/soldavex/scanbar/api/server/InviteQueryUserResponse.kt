/*
 * Same envelope shape, but data is a non-null list of InviteQueryUserVo records.
 */
package com.soldavex.scanbar.api.server

data class InviteQueryUserResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val data: List<InviteQueryUserVo>
)
