/*
 * Holds the one OkHttpClient that every API call uses, the logged-in user, and the token
 * lifecycle. The interceptor can redirect all requests to serverUrl, and the user is restored
 * lazily from GlobalPrefs on first read. Login writes the token, fresh token and user to
 * GlobalPrefs, refreshToken rotates the token in memory and in prefs, and logoff clears both.
 * executeRequest is the shared blocking step that parses the body and turns error_code "401" into
 * TokenExpiredException for executeWithRetry.
 */
package com.soldavex.scanbar.api.server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.soldavex.scanbar.api.model.LoginResponse
import com.soldavex.scanbar.utils.GlobalPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 网络客户端：共享的 OkHttpClient 与当前登录用户
 */
object NetworkClient {

    /**
     * Only login, refresh and logoff here use this base; postForm and importFile build their own
     * addresses.
     */
    private const val BASE = "https://inventory.example:11111/api/user"

    val gson = Gson()

    /**
     * 服务器地址设置：非空时所有请求（各 *.example 主机）都发往此地址，
     * 默认取系统属性 scanbar.server，用于把应用指向本机的替身服务器
     */
    @Volatile
    var serverUrl: String? = System.getProperty("scanbar.server")

    /**
     * Built once and shared, so all calls share its connection pool and the interceptor below.
     */
    val client: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            // serverUrl is read on every request, so a change applies to the next call; a
            // malformed value makes toHttpUrl throw inside that call.
            val server = serverUrl?.toHttpUrl()
            if (server == null) {
                chain.proceed(request)
            } else {
                // Only scheme, host and port are swapped; path, query, headers and body are kept.
                val url = request.url.newBuilder()
                    .scheme(server.scheme).host(server.host).port(server.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
        .build()

    /**
     * 当前登录用户；登录失败时也保存服务器的响应，以便界面读取 msg
     */
    var currentUser: LoginResponse? = null
        /**
         * The JVM name avoids a clash with the explicit getCurrentUser() below. While the field is
         * null, each read tries GlobalPrefs again.
         */
        @JvmName("currentUserValue") get() {
            if (field == null) field = restoreUser()
            return field
        }

    fun getCurrentUser(): LoginResponse? = currentUser

    private fun restoreUser(): LoginResponse? = try {
        // The separately stored token overrides the one inside the saved user JSON; bad JSON
        // yields null instead of an exception.
        GlobalPrefs.currentUser?.let { gson.fromJson(it, LoginResponse::class.java) }
            ?.also { user -> GlobalPrefs.token?.let { user.token = it } }
    } catch (e: Exception) {
        null
    }

    /**
     * 微信授权码换取登录信息，成功时保存 token、fresh_token 与用户
     */
    suspend fun loginWithWeChat(code: String): Boolean = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url("$BASE/wxLogin")
            .post(FormBody.Builder().add("code", code).add("deviceId", GlobalPrefs.getDeviceId()).build())
            .build()
        val json = executeRequest<JsonObject>(request, 0)
        val user = gson.fromJson(json, LoginResponse::class.java)
        currentUser = user
        // Prefs are written only on "200"; a failed login leaves the stored credentials as they
        // were.
        if (user.error_code != "200") return@withContext false
        GlobalPrefs.token = user.token
        // fresh_token is taken from the raw JSON rather than from the parsed LoginResponse.
        GlobalPrefs.freshToken = json.get("fresh_token")?.asString
        GlobalPrefs.currentUser = gson.toJson(user)
        true
    }

    /**
     * 用 fresh_token 换取新的 token，失败返回 null
     */
    suspend fun refreshToken(): String? = withContext(Dispatchers.IO) {
        val freshToken = GlobalPrefs.freshToken ?: return@withContext null
        val request = Request.Builder()
            .url("$BASE/refreshToken")
            .post(FormBody.Builder().add("fresh_token", freshToken).build())
            .build()
        val response = try {
            executeRequest<StringResponse>(request, 0)
        } catch (e: Exception) {
            return@withContext null
        }
        val token = response.data
        // Null comes back for a missing fresh token, any exception including a 401, a non-"200"
        // code or an empty token.
        if (response.error_code != "200" || token.isNullOrEmpty()) return@withContext null
        GlobalPrefs.token = token
        currentUser?.token = token
        currentUser?.let { GlobalPrefs.currentUser = gson.toJson(it) }
        token
    }

    /**
     * 注销账号：失败时抛出异常；成功后清除本地会话
     */
    suspend fun logoff() {
        val token = getCurrentUser()?.token
        if (token.isNullOrEmpty()) {
            throw Exception("登录凭证为空")
        }
        val response = withContext(Dispatchers.IO) {
            executeRequest<BaseResponse>(
                Request.Builder().url("$BASE/logoff").post(FormBody.Builder().build())
                    .addHeader("token", token).build(), 0
            )
        }
        if (response.error_code != "200") {
            throw Exception(response.msg)
        }
        // Local state is cleared only after the server confirms; any earlier throw leaves the
        // session intact.
        currentUser = null
        GlobalPrefs.clearAll()
    }
}

/**
 * 执行请求并把响应体解析为 T；服务器返回 error_code "401" 时抛出 TokenExpiredException
 */
inline fun <reified T> executeRequest(request: Request, retryCount: Int): T {
    // The response body is read before the status check. The attempt number in the error message
    // is retryCount + 1, error_code "401" is checked before the typed parse, and the reified
    // TypeToken keeps T's generic type.
    NetworkClient.client.newCall(request).execute().use { response ->
        val body = response.body?.string().orEmpty()
        if (!response.isSuccessful) {
            throw java.io.IOException("HTTP ${response.code} (第${retryCount + 1}次请求)")
        }
        val json = NetworkClient.gson.fromJson(body, JsonObject::class.java)
        if (json.get("error_code")?.asString == "401") {
            throw TokenExpiredException()
        }
        return NetworkClient.gson.fromJson(json, object : TypeToken<T>() {}.type)
    }
}
