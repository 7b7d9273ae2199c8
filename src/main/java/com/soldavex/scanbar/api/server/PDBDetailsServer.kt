/*
 * Wraps the inventory-count checkMultiple HTTP endpoints as suspend functions that return parsed
 * responses. Every method except getExistDoingIDList follows the same path. It reads storeid and
 * token from NetworkClient's current user and fails fast if either is null or empty. It then
 * builds a POST body with storeid, mid and call-specific fields, and runs executeRequest on
 * Dispatchers.IO. On TokenExpiredException it asks NetworkClient.refreshToken for a new token,
 * swaps it into the token header and tries again, up to four attempts in total; any other
 * exception goes straight to the caller. The object holds no mutable state, and the login state it
 * relies on is read from NetworkClient on each call.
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
 * 盘点明细相关 API 调用
 */
object PDBDetailsServer {

    /**
     * The .xls template name matches the format importDPDFile uploads, whose file part is typed
     * application/vnd.ms-excel.
     */
    const val TemplateUrl =
        "https://inventory.example:11111/excel/download/template/盘点导入模板V1.xls"

    // ==================== 基础盘点明细接口 ====================

    /**
     * 获取成员列表
     * POST /api/checkMultiple/getMemberList
     */
    suspend fun getMemberList(mid: String): List<Member> {
        // A missing current user leaves both values null, which the check below turns into an
        // exception before any request is built.
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        // This check runs once, before the retry loop, so retries reuse this storeid and only the
        // token is replaced; the plain Exception thrown here is not a TokenExpiredException.
        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // FormBody encodes the fields as application/x-www-form-urlencoded, matching the
        // Content-Type header added below.
        val requestBody = FormBody.Builder()
            .add("storeid", storeid)
            .add("mid", mid)
            .build()

        // Declared var because each expiry replaces it with a copy carrying the new token; the URL
        // and body stay the same across attempts.
        var request = Request.Builder()
            .url("https://inventory.example:11111/api/checkMultiple/getMemberList")
            .post(requestBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("token", token)
            .build()

        // retryCount runs from 0 to 3 inside the loop, so at most four attempts are made: three
        // expiries followed by a success return on the fourth attempt, while four expiries leave
        // retryCount at 4 and end the loop.
        var retryCount = 0
        var lastException: TokenExpiredException? = null

        while (retryCount <= 3) {
            try {
                // The current attempt number goes to executeRequest, and withContext moves its
                // work onto Dispatchers.IO, off the caller's dispatcher.
                val response = withContext(Dispatchers.IO) {
                    executeRequest<MemberListResponse>(request, retryCount)
                }
                // A response whose data is null becomes an empty list, so callers see the same
                // result for no members and for a missing data field.
                return response.data ?: emptyList()
            } catch (ex: TokenExpiredException) {
                retryCount++
                lastException = ex
                // A null or empty refresh result ends the whole call with a RuntimeException
                // instead of retrying with the expired token.
                val newToken = NetworkClient.refreshToken()
                if (newToken.isNullOrEmpty()) {
                    throw RuntimeException("Token refresh failed, redirect to login")
                }
                // removeHeader must come first because OkHttp's addHeader appends, so without it
                // the retried request would carry both the expired and the new token.
                request = request.newBuilder()
                    .removeHeader("token")
                    .addHeader("token", newToken)
                    .build()
            }
        }

        // The loop only ends through the catch block, so lastException here holds the fourth
        // expiry.
        throw lastException ?: RuntimeException("Unknown error")
    }

    /**
     * 添加盘点明细接口
     * POST /api/checkMultiple/addDoingRecord
     */
    suspend fun addDoingRecord(
        mid: String,
        code: String,
        name: String,
        location: String,
        checkcount: String,
        remark: String,
        ismerge: Boolean,
        price: String
    ): Map<String, Any> {
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // All fields go as strings: ismerge becomes "true" or "false", while checkcount and price
        // are passed through without being parsed or checked here.
        val requestBody = FormBody.Builder()
            .add("storeid", storeid)
            .add("mid", mid)
            .add("code", code)
            .add("name", name)
            .add("location", location)
            .add("checkcount", checkcount)
            .add("remark", remark)
            .add("ismerge", ismerge.toString())
            .add("price", price)
            .build()

        var request = Request.Builder()
            .url("https://inventory.example:11111/api/checkMultiple/addDoingRecord")
            .post(requestBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("token", token)
            .build()

        var retryCount = 0
        var lastException: TokenExpiredException? = null

        while (retryCount <= 3) {
            try {
                // The raw response map is returned as parsed, and no field in it is inspected
                // here, so any status or message it carries is for the caller to read.
                return withContext(Dispatchers.IO) {
                    executeRequest<Map<String, Any>>(request, retryCount)
                }
            } catch (ex: TokenExpiredException) {
                // retryCount rises before the refresh, so the next attempt passes 1, then 2, then
                // 3 to executeRequest.
                retryCount++
                lastException = ex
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

        throw lastException ?: RuntimeException("Unknown error")
    }

    /**
     * 修改盘点明细接口
     * POST /api/checkMultiple/updateCheckItem
     */
    suspend fun updateCheckItem(
        mid: String,
        id: String,
        checkcount: String,
        location: String,
        remark: String,
        price: String
    ): Map<String, Any> {
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // id selects the record to change within bill mid; unlike addDoingRecord, no code, name or
        // ismerge field is sent.
        val requestBody = FormBody.Builder()
            .add("storeid", storeid)
            .add("mid", mid)
            .add("id", id)
            .add("checkcount", checkcount)
            .add("location", location)
            .add("remark", remark)
            .add("price", price)
            .build()

        var request = Request.Builder()
            .url("https://inventory.example:11111/api/checkMultiple/updateCheckItem")
            .post(requestBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("token", token)
            .build()

        var retryCount = 0
        var lastException: TokenExpiredException? = null

        while (retryCount <= 3) {
            try {
                return withContext(Dispatchers.IO) {
                    executeRequest<Map<String, Any>>(request, retryCount)
                }
            } catch (ex: TokenExpiredException) {
                retryCount++
                lastException = ex
                val newToken = NetworkClient.refreshToken()
                if (newToken.isNullOrEmpty()) {
                    throw RuntimeException("Token refresh failed, redirect to login")
                }
                // The rebuilt request keeps this method's form body, so a retry re-sends the same
                // update with only the token header changed.
                request = request.newBuilder()
                    .removeHeader("token")
                    .addHeader("token", newToken)
                    .build()
            }
        }

        throw lastException ?: RuntimeException("Unknown error")
    }

    /**
     * 导出盘点明细文件接口
     * POST /api/checkMultiple/exportV2
     */
    suspend fun exportInventoryExcel(mid: String, transformUnit: Boolean = false): StringResponse {
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // transformUnit defaults to false, so transform_unit is sent as "false" unless the caller
        // passes true.
        val requestBody = FormBody.Builder()
            .add("storeid", storeid)
            .add("mid", mid)
            .add("transform_unit", transformUnit.toString())
            .build()

        var request = Request.Builder()
            .url("https://inventory.example:11111/api/checkMultiple/exportV2")
            .post(requestBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("token", token)
            .build()

        var retryCount = 0
        var lastException: TokenExpiredException? = null

        while (retryCount <= 3) {
            try {
                return withContext(Dispatchers.IO) {
                    // The parsed StringResponse is handed back unchanged, and nothing here reads
                    // or saves its contents.
                    executeRequest<StringResponse>(request, retryCount)
                }
            } catch (ex: TokenExpiredException) {
                retryCount++
                lastException = ex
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

        throw lastException ?: RuntimeException("Unknown error")
    }

    /**
     * 清空进行中单据接口
     * POST /api/checkMultiple/cleanDoingBill
     */
    suspend fun cleanDoingBill(mid: String): BaseResponse {
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // Only storeid and mid are sent, so the request names a whole bill; deleteDoingRecordByID
        // adds an id to target one record.
        val requestBody = FormBody.Builder()
            .add("storeid", storeid)
            .add("mid", mid)
            .build()

        var request = Request.Builder()
            .url("https://inventory.example:11111/api/checkMultiple/cleanDoingBill")
            .post(requestBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("token", token)
            .build()

        var retryCount = 0
        var lastException: TokenExpiredException? = null

        while (retryCount <= 3) {
            try {
                return withContext(Dispatchers.IO) {
                    // As in the other calls, a non-expiry failure here propagates straight out of
                    // the loop without a refresh.
                    executeRequest<BaseResponse>(request, retryCount)
                }
            } catch (ex: TokenExpiredException) {
                retryCount++
                lastException = ex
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

        throw lastException ?: RuntimeException("Unknown error")
    }

    // ==================== 盘点导入及同步接口 ====================

    /**
     * 导入盘点文件接口
     * POST /api/checkMultiple/import
     */
    suspend fun importDPDFile(context: Context, uri: Uri, waitBillId: String): BaseResponse {
        // The outer try only logs. Every failure is logged and then rethrown unchanged, including
        // missing credentials, an unopenable uri and a failed refresh. The copied file is deleted
        // once the import ends, however it ends.
        var tempFile: File? = null
        try {
            val storeid = NetworkClient.getCurrentUser()?.storeid
            val token = NetworkClient.getCurrentUser()?.token

            if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
                throw Exception("登录凭证为空")
            }

            // 创建临时文件
            tempFile = File(context.cacheDir, "temp_import_${System.currentTimeMillis()}.xls")
            // openInputStream can return null, and the elvis turns that into an IOException that
            // the outer catch logs and rethrows.
            val inputStream = context.contentResolver.openInputStream(uri)
                ?: throw IOException("无法打开文件流")

            // asRequestBody reads from a File, so the Uri's content is first staged in the cache
            // file; use closes both streams even if copyTo throws.
            inputStream.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }

            // 构建 MultipartBody
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mid", waitBillId)
                .addFormDataPart("storeid", storeid)
                .addFormDataPart("file", tempFile.name, tempFile.asRequestBody("application/vnd.ms-excel".toMediaTypeOrNull()))
                .build()

            // No Content-Type header is set by hand: OkHttp takes it from the multipart body,
            // which carries the boundary separating the mid, storeid and file parts.
            var request = Request.Builder()
                .url("https://inventory.example:11111/api/checkMultiple/import")
                .post(requestBody)
                .addHeader("token", token)
                .build()

            // The file-backed body is read again on each attempt, so the cache file must outlive
            // this loop; the finally block removes it only after the last attempt returns or
            // throws.
            var retryCount = 0
            var lastException: TokenExpiredException? = null

            while (retryCount <= 3) {
                try {
                    // Returning from inside the try still runs the finally block, so the cache
                    // file is deleted before the result reaches the caller.
                    return withContext(Dispatchers.IO) {
                        executeRequest<BaseResponse>(request, retryCount)
                    }
                } catch (ex: TokenExpiredException) {
                    retryCount++
                    lastException = ex
                    // A failed refresh throws from inside the outer try, so it is logged as an
                    // import failure and the cache file is still deleted.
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

            throw lastException ?: RuntimeException("Unknown error")
        } catch (ex: Exception) {
            // Coroutine cancellation is also an Exception, so a cancelled import is logged here
            // too before being rethrown.
            Log.e("PDBDetailsServer", "导入文件失败", ex)
            throw ex
        } finally {
            // tempFile stays null when the credential check fails before it is assigned, and the
            // safe call then skips deletion.
            tempFile?.delete()
        }
    }

    /**
     * 按 ID 删除进行中盘点明细接口
     * POST /api/checkMultiple/deleteDoingRecordByID
     */
    suspend fun deleteDoingRecordByID(mid: String, id: String): BaseResponse {
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // Both mid and id are sent, so the id is scoped to that bill rather than looked up alone.
        val requestBody = FormBody.Builder()
            .add("storeid", storeid)
            .add("mid", mid)
            .add("id", id)
            .build()

        var request = Request.Builder()
            .url("https://inventory.example:11111/api/checkMultiple/deleteDoingRecordByID")
            .post(requestBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("token", token)
            .build()

        var retryCount = 0
        var lastException: TokenExpiredException? = null

        while (retryCount <= 3) {
            try {
                // A successful call returns the BaseResponse as parsed; whether the record existed
                // is not checked here.
                return withContext(Dispatchers.IO) {
                    executeRequest<BaseResponse>(request, retryCount)
                }
            } catch (ex: TokenExpiredException) {
                retryCount++
                lastException = ex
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

        throw lastException ?: RuntimeException("Unknown error")
    }

    /**
     * 按时间戳拉取等待区数据
     * POST /api/checkMultiple/getWaitingByTimeSpan
     */
    suspend fun getWaitingByTimeSpan(mid: String, ts: String): DPDResponse {
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // ts is forwarded exactly as the caller gives it, with no format or range check, so an
        // empty string is sent as an empty field.
        val requestBody = FormBody.Builder()
            .add("storeid", storeid)
            .add("mid", mid)
            .add("ts", ts)
            .build()

        var request = Request.Builder()
            .url("https://inventory.example:11111/api/checkMultiple/getWaitingByTimeSpan")
            .post(requestBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("token", token)
            .build()

        var retryCount = 0
        var lastException: TokenExpiredException? = null

        while (retryCount <= 3) {
            try {
                return withContext(Dispatchers.IO) {
                    // DPDResponse is the parsed waiting-area payload, returned as is for the
                    // caller to merge.
                    executeRequest<DPDResponse>(request, retryCount)
                }
            } catch (ex: TokenExpiredException) {
                retryCount++
                lastException = ex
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

        throw lastException ?: RuntimeException("Unknown error")
    }

    /**
     * 按时间戳拉取进行中盘点数据
     * POST /api/checkMultiple/getDoingByTimeSpan
     */
    suspend fun getDoingByTimeSpan(mid: String, ts: String): DoingResponse {
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // Same body shape as getWaitingByTimeSpan; only the endpoint path and the DoingResponse
        // result type differ.
        val requestBody = FormBody.Builder()
            .add("storeid", storeid)
            .add("mid", mid)
            .add("ts", ts)
            .build()

        var request = Request.Builder()
            .url("https://inventory.example:11111/api/checkMultiple/getDoingByTimeSpan")
            .post(requestBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("token", token)
            .build()

        var retryCount = 0
        var lastException: TokenExpiredException? = null

        while (retryCount <= 3) {
            try {
                return withContext(Dispatchers.IO) {
                    // Each of the four attempts re-sends the same ts, so a retry after expiry asks
                    // for the same time span again.
                    executeRequest<DoingResponse>(request, retryCount)
                }
            } catch (ex: TokenExpiredException) {
                retryCount++
                lastException = ex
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

        throw lastException ?: RuntimeException("Unknown error")
    }

    /**
     * 等待区 ID 列表拉取接口
     * POST /api/checkMultiple/getExistWaitingIDList
     */
    suspend fun getExistWaitingIDList(mid: String): WaitingIDListResponse {
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // Only the bill is identified, so the response covers that bill's whole waiting area
        // rather than a time span.
        val requestBody = FormBody.Builder()
            .add("storeid", storeid)
            .add("mid", mid)
            .build()

        var request = Request.Builder()
            .url("https://inventory.example:11111/api/checkMultiple/getExistWaitingIDList")
            .post(requestBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("token", token)
            .build()

        var retryCount = 0
        var lastException: TokenExpiredException? = null

        while (retryCount <= 3) {
            try {
                return withContext(Dispatchers.IO) {
                    // WaitingIDListResponse is also the result type of getExistDoingIDList, so
                    // both ID lists share one parsed shape.
                    executeRequest<WaitingIDListResponse>(request, retryCount)
                }
            } catch (ex: TokenExpiredException) {
                retryCount++
                lastException = ex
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

        throw lastException ?: RuntimeException("Unknown error")
    }

    /**
     * 盘点区 ID 列表拉取接口（CacheHelperForPDD 用）
     * POST /api/checkMultiple/getExistDoingIDList
     */
    suspend fun getExistDoingIDList(mid: String): WaitingIDListResponse =
        postForm("checkMultiple/getExistDoingIDList", "mid" to mid)

    /**
     * 清空等待区单据接口
     * POST /api/checkMultiple/cleanWaitingBill
     */
    suspend fun cleanWaitingBill(mid: String): BaseResponse {
        val storeid = NetworkClient.getCurrentUser()?.storeid
        val token = NetworkClient.getCurrentUser()?.token

        if (storeid.isNullOrEmpty() || token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }

        // The body matches cleanDoingBill's; only the endpoint path separates clearing the waiting
        // area from clearing the doing area.
        val requestBody = FormBody.Builder()
            .add("storeid", storeid)
            .add("mid", mid)
            .build()

        var request = Request.Builder()
            .url("https://inventory.example:11111/api/checkMultiple/cleanWaitingBill")
            .post(requestBody)
            .addHeader("Content-Type", "application/x-www-form-urlencoded")
            .addHeader("token", token)
            .build()

        var retryCount = 0
        var lastException: TokenExpiredException? = null

        while (retryCount <= 3) {
            try {
                // Clearing reuses the same expiry handling, so a bill may be cleared on any of the
                // four attempts.
                return withContext(Dispatchers.IO) {
                    executeRequest<BaseResponse>(request, retryCount)
                }
            } catch (ex: TokenExpiredException) {
                retryCount++
                lastException = ex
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

        // Reached only after four consecutive expiries, each followed by a successful refresh.
        throw lastException ?: RuntimeException("Unknown error")
    }
}
