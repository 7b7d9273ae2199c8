/*
 * Holds one store's permission and limit values, decoded by kotlinx.serialization from JSON keys
 * that match these property names.
 */
package com.soldavex.scanbar.api.model

import kotlinx.serialization.Serializable

/**
 * Only expiredate and storetype may be null.
 */
@Serializable
data class StorePermission(
    val allowCheck: Int,
    val allowCode128: Int,
    val allowDeleteGoods: Int,
    val allowExport: Int,
    val allowImport: Int,
    val createdate: String,
    val expiredate: String?,
    val expireday: Int,
    val isVip: Boolean,
    val maxEmployee: Int,
    val maxGoods: Int,
    val role: Int,
    val storecode: String,
    val storename: String,
    val storetype: String?
)
