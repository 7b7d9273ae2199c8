/*
 * Five Int permission values for a user, decoded by kotlinx.serialization from same-named JSON
 * keys.
 */
package com.soldavex.scanbar.api.model

import kotlinx.serialization.Serializable

@Serializable
data class UserPermission(
    val hasEmployeeManage: Int,
    val hasLocationConfig: Int,
    val hasPeriodConfig: Int,
    val hasStoreConfig: Int,
    val hasSupplierConfig: Int
)
