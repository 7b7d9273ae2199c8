/*
 * Login request body in which only mobile and password are required, and the other three fields
 * fall back to their defaults.
 */
package com.soldavex.scanbar.api.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val mobile: String,
    val password: String,
    val appcode: String = "PDB",
    val deviceinfo: String = "",
    val wxappversion: String = ""
)
