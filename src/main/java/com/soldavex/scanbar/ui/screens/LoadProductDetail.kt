/*
 * Fetches product details for the current barcode from ProductService and writes each field into
 * the caller's Compose state holders, so observers of those states see the new values once the
 * suspend call returns. Failures set errorMessage, and the product fields keep their old values.
 */
package com.soldavex.scanbar.ui.screens

import android.net.Uri
import android.util.Log

import androidx.compose.runtime.MutableState

import com.soldavex.scanbar.api.server.ProductService

/**
 * 加载商品详情
 */
internal suspend fun loadProductDetail(
    barcode: MutableState<String>,
    productName: MutableState<String>,
    productLocation: MutableState<String>,
    productIcon: MutableState<Uri>,
    productSize: MutableState<String>,
    productManufactory: MutableState<String>,
    errorMessage: MutableState<String>,
    isLoading: MutableState<Boolean>
) {
    try {
        Log.d("ProductDetail", "Fetching product details for barcode: ${barcode.value}")
        // This call suspends until the service replies, and any exception thrown here jumps to the
        // catch block with every product field untouched.
        val response = ProductService.getProductDetail(barcode.value)
        Log.d("ProductDetail", "Response received: $response")

        // A code other than "200" shows the backend's message; the fields keep their previous
        // values.
        if (response.error_code == "200") {
            productName.value = response.data.goodsname
            productLocation.value = response.data.location
            productIcon.value = Uri.parse(response.data.icon)
            productSize.value = response.data.goodssize
            productManufactory.value = response.data.manufacturename
            Log.d("ProductDetail", "Data updated: name=${productName.value}, location=${productLocation.value}")
        } else {
            Log.e("ProductDetail", "API error: ${response.error_code} - ${response.msg}")
            errorMessage.value = response.msg
        }
    } catch (e: Exception) {
        Log.e("ProductDetail", "Exception when fetching product details", e)
        errorMessage.value = "获取商品信息失败: ${e.message}"
    } finally {
        // This runs after success, a backend error or an exception, so isLoading is false whenever
        // this function ends.
        isLoading.value = false
    }
}
