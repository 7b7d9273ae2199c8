package com.soldavex.scanbar.api.server

/**
 * 应用版本信息
 */
data class AppVersionInfo(
    val versionCode: Int,
    val versionName: String,
    val downloadUrl: String,
    val updateDescription: String,
    val forceUpdate: Boolean
)
