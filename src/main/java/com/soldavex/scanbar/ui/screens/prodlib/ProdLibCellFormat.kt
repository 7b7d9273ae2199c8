/*
 * Groups compile-time width constants so list cells can read them without an instance.
 */
package com.soldavex.scanbar.ui.screens.prodlib

/** 产品库列表各列的宽度 */
object ProdLibCellFormat {
    const val widthIndex = 30
    const val widthSupplier = 60
    const val widthLocation = 60
}
