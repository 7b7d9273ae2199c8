/*
 * Describes one staff member's profile, store role and input counts (kept as strings); only the
 * three store role fields may be null.
 */
package com.soldavex.scanbar.api.server

data class Employee(
    val avatrurl: String,
    val inputcount: String,
    val isStoreOwner: Boolean,
    val isself: Boolean,
    val lastlogintime: String,
    val msgid: String,
    val nickname: String,
    val statuscode: String,
    val storeRoleCode: String?,
    val storeRoleId: String?,
    val storeRoleName: String?,
    val storename: String,
    val todayinputcount: String,
    val uid: String,
)
