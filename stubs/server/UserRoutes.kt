/*
 * Turns each WeChat authorization code into a user, creating the user and their store on first
 * sight, and answers with a token and a fresh token. Unlike WeChat, where a code is valid only
 * once and the server trades it for the openid, here sending the same code again logs in the same
 * user, and the openid is just built from the code.
 */
package stubs.server

import java.util.Calendar
import java.util.Date

/** Trial length of a new account, counted from the account's creation date. */
const val TRIAL_DAYS = 30

/** The version of the app that the update check offers. */
var serverVersionCode = 1

/**
 * Account endpoints: WeChat login (the code itself stands for the WeChat identity), token refresh,
 * account deletion, the update check and the static pages.
 */
fun StubServer.userRoutes() {
    route("/api/user/wxLogin", needsToken = false) { call ->
        val code = call.field("code")
        if (code.isEmpty()) return@route envelope("400", "微信授权码为空")
        val user = users.values.firstOrNull { it.wxCode == code } ?: newUser(code)
        user.lastLogin = Date()
        val (token, fresh) = newToken(user)
        loginResponse(user, token) + ("fresh_token" to fresh)
    }
    route("/api/user/refreshToken", needsToken = false) { call ->
        val userId = freshTokens[call.field("fresh_token")]
            ?: return@route envelope("403", "登录已失效，请重新登录")
        val token = java.util.UUID.randomUUID().toString()
        tokens[token] = userId
        ok("data" to token)
    }
    route("/api/user/logoff") { call ->
        val user = call.user!!
        users.remove(user.id)
        tokens.values.removeAll { it == user.id }
        freshTokens.values.removeAll { it == user.id }
        stores.values.forEach { it.employees.remove(user.id) }
        stores.values.removeAll { it.ownerId == user.id }
        ok()
    }
    route("/api/app/checkUpdate", needsToken = false) { call ->
        val current = call.field("currentVersion").toIntOrNull() ?: 0
        val hasUpdate = serverVersionCode > current
        val url = serve("/download/scanbar.apk", Raw("application/vnd.android.package-archive", "APK v$serverVersionCode".toByteArray()))
        ok(
            "data" to mapOf(
                "hasUpdate" to hasUpdate, "versionCode" to serverVersionCode, "versionName" to "1.0.$serverVersionCode",
                "downloadUrl" to url, "updateDescription" to "版本 $serverVersionCode", "forceUpdate" to false,
            )
        )
    }
    for ((page, title) in listOf("privacy_policy" to "隐私政策", "user_agreement" to "用户协议")) {
        files["/pages/scanbar/$page.html"] =
            Raw("text/html; charset=utf-8", "<html><body><h1>$title</h1></body></html>".toByteArray())
    }
}

fun StubServer.newUser(code: String): User {
    val id = ids.getAndIncrement()
    val user = User(id, code, "M%07dU%d".format(id, id % 10), "139%08d".format(id), "微信用户$id", Date())
    val store = Store(ids.getAndIncrement(), "${user.nickname}的店铺", id, user.created)
    store.employees[id] = user.nickname
    stores[store.id] = store
    user.storeId = store.id
    users[id] = user
    return user
}

/** The LoginResponse the app decodes: the user, their store and its permissions; never VIP. */
fun StubServer.loginResponse(user: User, token: String): Map<String, Any?> {
    val store = stores[user.storeId]!!
    val trialEnd = Calendar.getInstance().apply { time = user.created; add(Calendar.DAY_OF_YEAR, TRIAL_DAYS) }.time
    val owner = store.ownerId == user.id
    return ok(
        "isStoreOwner" to if (owner) 1 else 0,
        "openid" to "openid_${user.wxCode}",
        "phone" to user.phone,
        "storePermission" to mapOf(
            "allowCheck" to 1, "allowCode128" to 0, "allowDeleteGoods" to 1, "allowExport" to 1, "allowImport" to 1,
            "createdate" to StubServer.day.format(store.created), "expiredate" to StubServer.day.format(trialEnd),
            "expireday" to ((trialEnd.time - Date().time) / 86_400_000L).toInt().coerceAtLeast(0),
            "isVip" to false, "maxEmployee" to 5, "maxGoods" to 1000, "role" to if (owner) 1 else 2,
            "storecode" to "S${store.id}", "storename" to store.name, "storetype" to null,
        ),
        "storeid" to store.id.toString(),
        "storename" to store.name,
        "token" to token,
        "userLogin" to mapOf(
            "avatarUrl" to "", "createdate" to StubServer.day.format(user.created),
            "expiredate" to StubServer.day.format(trialEnd), "isTrialEnd" to Date().after(trialEnd), "isVip" to false,
            "phone" to user.phone, "usercode" to user.usercode, "username" to user.nickname,
        ),
        "userPermission" to mapOf(
            "hasEmployeeManage" to if (owner) 1 else 0, "hasLocationConfig" to 1, "hasPeriodConfig" to 1,
            "hasStoreConfig" to if (owner) 1 else 0, "hasSupplierConfig" to 1,
        ),
        "vername" to "1.0",
    )
}
