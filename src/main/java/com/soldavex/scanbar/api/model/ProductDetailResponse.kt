/*
 * Pairs status codes and a message with one ProductDetailData; only biz_code may be null.
 */
package com.soldavex.scanbar.api.model

data class ProductDetailResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val data: ProductDetailData
)
