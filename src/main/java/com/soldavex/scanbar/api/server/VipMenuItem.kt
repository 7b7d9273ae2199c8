package com.soldavex.scanbar.api.server

/**
 * VIP 套餐项；购买页只按对象本身比较选中项
 */
class VipMenuItem
