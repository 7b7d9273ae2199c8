/*
 * Wraps the product-library endpoints and holds the request helpers that the other services here
 * also use. postForm and importFile both require a stored store id and token, build a request with
 * a token header, and hand it to executeWithRetry. That helper runs executeRequest on the IO
 * dispatcher and refreshes the token when it expires. formFields turns any object into form pairs
 * through Gson.
 */
package com.soldavex.scanbar.api.server

import android.content.Context
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 商品库（价格表）相关 API 调用
 */
object ProdLibService {

    /**
     * Download address for the import template; no request in this file is sent to it.
     */
    const val TemplateUrl =
        "https://inventory.example:11111/excel/download/template/商品库导入模板V1.xls"

    /**
     * 分页获取商品库
     * POST /api/priceSheet/getPage
     */
    suspend fun getPriceSheet(pageIndex: Int, pageSize: Int, keyword: String, location: String, supplier: String, sort: String): PriceSheetResponse =
        postForm("priceSheet/getPage", "pageIndex" to "$pageIndex", "pageSize" to "$pageSize", "keyword" to keyword,
            "location" to location, "supplier" to supplier, "sort" to sort)

    /**
     * 获取商品详情
     * POST /api/priceSheet/getDetail
     */
    suspend fun queryPriceItemDetails(id: Int): PriceSheetItemResponse = postForm("priceSheet/getDetail", "id" to "$id")

    /**
     * 保存商品（id 小于等于 0 为新增）
     * POST /api/priceSheet/save
     */
    suspend fun savePriceItem(item: PriceSheetItem): BaseResponse = postForm("priceSheet/save", *formFields(item))

    /**
     * 删除商品
     * POST /api/priceSheet/delete
     */
    suspend fun delete(id: Int): BaseResponse = postForm("priceSheet/delete", "id" to "$id")

    /**
     * 清空商品库
     * POST /api/priceSheet/deleteAll
     */
    suspend fun deleteAll(): BaseResponse = postForm("priceSheet/deleteAll")

    /**
     * 导入商品库文件
     * POST /api/priceSheet/import
     */
    suspend fun `import`(context: Context, uri: Uri): BaseResponse = importFile("priceSheet/import", context, uri)
}

/** 对象的各字段作为表单字段（null 字段不发送） */
internal fun formFields(item: Any): Array<Pair<String, String>> =
    NetworkClient.gson.toJsonTree(item).asJsonObject.entrySet().map { it.key to it.value.asString }.toTypedArray()

/**
 * 以表单 POST 到 /api/<path>，附带 storeid 与 token；token 过期时刷新后重试
 */
internal suspend inline fun <reified T> postForm(path: String, vararg fields: Pair<String, String>): T {
    val storeid = NetworkClient.getCurrentUser()?.storeid
    val token = NetworkClient.getCurrentUser()?.token

    // Both values are required before any network work, and an empty value counts as missing.
    if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
        throw Exception("登录凭证为空")
    }

    // storeid is always the first form field, followed by the caller's pairs in order.
    val requestBody = FormBody.Builder().add("storeid", storeid)
    fields.forEach { (name, value) -> requestBody.add(name, value) }

    val request = Request.Builder()
        .url("https://inventory.example:11111/api/$path")
        .post(requestBody.build())
        .addHeader("Content-Type", "application/x-www-form-urlencoded")
        .addHeader("token", token)
        .build()
    // executeWithRetry switches to the IO dispatcher, so callers may stay on the main thread.
    return executeWithRetry(request)
}

/**
 * 上传 Excel 文件（复制到缓存后以 multipart 发送）
 */
internal suspend fun importFile(path: String, context: Context, uri: Uri): BaseResponse {
    // 无论导入结果如何，结束时删除复制的临时文件
    var tempFile: File? = null
    try {
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // 创建临时文件
        tempFile = File(context.cacheDir, "temp_import_${System.currentTimeMillis()}.xls")
        // A null stream from the resolver becomes an IOException, which the catch below logs and
        // rethrows.
        val inputStream = context.contentResolver.openInputStream(uri)
            ?: throw IOException("无法打开文件流")
        // Only the copy runs on the IO dispatcher, and use closes both streams even when copying
        // fails.
        withContext(Dispatchers.IO) {
            inputStream.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }
        }

        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("storeid", storeid)
            .addFormDataPart("file", tempFile.name, tempFile.asRequestBody("application/vnd.ms-excel".toMediaTypeOrNull()))
            .build()

        val request = Request.Builder()
            .url("https://inventory.example:11111/api/$path")
            .post(requestBody)
            .addHeader("token", token)
            .build()
        return executeWithRetry(request)
    } catch (ex: Exception) {
        // Every failure, including missing credentials, is logged and rethrown, and finally
        // removes the temp copy in each case.
        Log.e("ProdLibService", "导入文件失败", ex)
        throw ex
    } finally {
        tempFile?.delete()
    }
}

/**
 * 执行请求；TokenExpiredException 时刷新 token 后重试，最多 4 次
 */
internal suspend inline fun <reified T> executeWithRetry(firstRequest: Request): T {
    // The request is rebuilt after each refresh, so later attempts carry the new token header.
    var request = firstRequest
    var retryCount = 0
    var lastException: TokenExpiredException? = null

    // retryCount runs from 0 to 3, which allows four attempts; after the fourth 401, retryCount is
    // 4 and the loop ends.
    while (retryCount <= 3) {
        try {
            return withContext(Dispatchers.IO) {
                executeRequest<T>(request, retryCount)
            }
        } catch (ex: TokenExpiredException) {
            retryCount++
            lastException = ex
            // A refresh runs after every 401, even the fourth; a null or empty token ends the loop
            // at once with a RuntimeException.
            val newToken = NetworkClient.refreshToken()
            if (newToken.isNullOrEmpty()) {
                throw RuntimeException("Token refresh failed, redirect to login")
            }
            request = request.newBuilder()
                .removeHeader("token")
                .addHeader("token", newToken)
                .build()
        }
    }

    // Reached only after four 401 responses, so lastException is set here; other exceptions leave
    // the loop directly.
    throw lastException ?: RuntimeException("Unknown error")
}
