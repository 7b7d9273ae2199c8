package com.soldavex.scanbar.api.vo

/**
 * 用户信息
 */
data class User(
    val openid: String,
    val token: String,
    val vername: String,
    val phone: String,
    val storeid: String,
    val storename: String,
    val isStoreOwner : Int,//是否老板
    val userPermission: UserRolePermissionVo,
    val storePermission: StorePermission,
    val userLogin: UserLoginVo,
)
