package com.soldavex.scanbar.api.vo

/**
 * 用户信息
 */
data class UserLoginVo(
    val phone: String,
    val usercode: String,
    val username: String,
    val createdate: String,
    val isTrialEnd: Boolean,
    val expiredate: String,
    val isVip: Boolean,
    val avatarUrl: String,
)
