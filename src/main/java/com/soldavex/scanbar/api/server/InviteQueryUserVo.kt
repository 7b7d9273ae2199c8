/*
 * One user record of four non-null strings: avatrurl, nickname, phone and usercode.
 */
package com.soldavex.scanbar.api.server

data class InviteQueryUserVo(
    val avatrurl: String,
    val nickname: String,
    val phone: String,
    val usercode: String
)
