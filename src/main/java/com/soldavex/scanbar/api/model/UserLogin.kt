/*
 * Carries a user's login details for kotlinx.serialization; all properties are non-null, so a JSON
 * null fails decoding.
 */
package com.soldavex.scanbar.api.model

import kotlinx.serialization.Serializable

@Serializable
data class UserLogin(
    val avatarUrl: String,
    val createdate: String,
    val expiredate: String,
    val isTrialEnd: Boolean,
    val isVip: Boolean,
    val phone: String,
    val usercode: String,
    val username: String
)
