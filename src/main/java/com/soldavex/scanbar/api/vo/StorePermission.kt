package com.soldavex.scanbar.api.vo

/**
 * 门店权限信息
 */
data class StorePermission(
    val storename: String,//门店名称
    val createdate: String,//入住日期
    val expiredate: String,//门店到期日期
    val storetype: String,//门店类型
    val role: Int, // 角色
    val expireday: Int, // 门店到期天数
    val allowExport: Int, // 是否允许下载表格
    val allowImport: Int, // 是否允许导入表格
    val allowCheck: Int, // 是否允许盘点
    val allowDeleteGoods: Int, // 是否允许删除商品
    val maxEmployee: Int, // 最大员工数
    val maxGoods: Int, // 最大商品数
    val isVip:Boolean,
    val storecode:String,
)
