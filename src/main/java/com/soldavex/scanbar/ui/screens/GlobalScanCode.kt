package com.soldavex.scanbar.ui.screens

/**
 * 最近一次扫码结果：扫码页写入，盘点明细页与本地商品列表读取后清空
 */
var GLOBAL_SCAN_CODE: String = ""
