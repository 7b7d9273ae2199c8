package com.soldavex.scanbar.api.vo

/**
 * 用户角色权限信息
 */

data class UserRolePermissionVo(
    val hasEmployeeManage: Int, // 员工管理
    val hasPeriodConfig: Int, // 进销存配置
    val hasLocationConfig: Int, // 门店位置配置
    val hasSupplierConfig: Int, // 供货商配置
    val hasStoreConfig: Int, // 门店配置
)
