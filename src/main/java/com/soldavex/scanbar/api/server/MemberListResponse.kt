/*
 * Same envelope, but data is a nullable Member list, so readers must handle null.
 */
package com.soldavex.scanbar.api.server

data class MemberListResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val data: List<Member>?
)
