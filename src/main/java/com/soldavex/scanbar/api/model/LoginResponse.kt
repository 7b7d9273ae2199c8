package com.soldavex.scanbar.api.model

import kotlinx.serialization.Serializable

/**
 * 登录响应对象
 */
@Serializable
data class LoginResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val isStoreOwner: Int,
    val openid: String,
    val phone: String,
    val storePermission: StorePermission,
    val storeid: String, // 门店 ID
    val storename: String, // 门店名称
    var token: String,
    val userLogin: UserLogin,
    val userPermission: UserPermission,
    val vername: String
)
