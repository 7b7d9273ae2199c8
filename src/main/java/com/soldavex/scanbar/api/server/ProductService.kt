package com.soldavex.scanbar.api.server

import com.soldavex.scanbar.api.model.ProductDetailResponse

/**
 * 商品信息查询 API 调用
 */
object ProductService {

    /**
     * 按条码查询商品详情
     * POST /api/product/getProductDetail
     */
    suspend fun getProductDetail(barcode: String): ProductDetailResponse =
        postForm("product/getProductDetail", "barcode" to barcode)
}
