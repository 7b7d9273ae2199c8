package com.soldavex.scanbar.api.server

//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队//团队
data class Member(
    val avatar: String,
    val createtime: String,
    val id: Int,
    val is_join: Boolean,
    val is_owner: Boolean,
    val nickname: String,
    val uid: String
)
