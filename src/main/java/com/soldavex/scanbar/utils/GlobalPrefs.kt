/*
 * Persists login tokens, the current user as a JSON string, a generated device ID, the
 * privacy-consent flag and the last update-check time in one private SharedPreferences file, and
 * reads the app's version from the package manager. init must run before any other member, because
 * both backing fields are lateinit and throw UninitializedPropertyAccessException if read earlier.
 * The device ID is created on first request and then kept. clearAll and remove deliberately skip
 * its key, so it survives logout-style wipes.
 */
package com.soldavex.scanbar.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import java.util.UUID

/**
 * 全局数据存储封装类
 * 使用SharedPreferences实现数据的增删改查持久化存储
 *
 * 使用前需调用 GlobalPrefs.init(context)
 */
@SuppressLint("StaticFieldLeak")
object GlobalPrefs {
    private const val PREFS_NAME = "global_preferences"
    private const val KEY_FRESH_TOKEN = "fresh_token"
    private const val KEY_TOKEN = "token"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_CURRENT_USER = "current_user"

    /**
     * Set only by init; every property getter and setter below goes through this instance.
     */
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var applicationContext: Context

    /**
     * 初始化SharedPreferences
     * 必须在使用其他方法前调用
     * @param context 应用上下文
     */
    fun init(context: Context) {
        // The application context lives as long as the process, so the singleton does not hold on
        // to the passed-in Activity; the version helpers use it later.
        applicationContext = context.applicationContext  // 保存 ApplicationContext
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * fresh_token，读取时不存在则返回null
     */
    var freshToken: String?
        get() = sharedPreferences.getString(KEY_FRESH_TOKEN, null)
        set(value) {
            // The androidx edit extension applies the change asynchronously by default. Writing
            // null through putString removes the key, so a later read returns null again.
            sharedPreferences.edit {
                putString(KEY_FRESH_TOKEN, value)
            }
        }

    /**
     * token，读取时不存在则返回null
     */
    var token: String?
        get() = sharedPreferences.getString(KEY_TOKEN, null)
        set(value) {
            sharedPreferences.edit { putString(KEY_TOKEN, value) }
        }

    /**
     * 当前登录用户（JSON），读取时不存在则返回null
     */
    var currentUser: String?
        get() = sharedPreferences.getString(KEY_CURRENT_USER, null)
        set(value) {
            sharedPreferences.edit { putString(KEY_CURRENT_USER, value) }
        }

    /**
     * 获取设备 ID（优先读取 SharedPreferences，不存在时生成应用专属随机 ID）
     */
    fun getDeviceId(): String {
        // 优先读取已存储的设备ID
        sharedPreferences.getString(KEY_DEVICE_ID, null)?.let { return it }

        // 生成应用专属随机设备ID并持久化存储
        return generateRandomDeviceId()
    }

    /**
     * 生成应用专属随机设备ID
     * 规则：RND_随机8位_时间戳后8位_随机6位_基础信息长度总和对1000取模
     */
    private fun generateRandomDeviceId(): String {
        // 步骤1：生成随机8位（取去掉"-"后UUID的前8位字符）
        val random8 = UUID.randomUUID().toString().replace("-", "").substring(0, 8)

        // 步骤2：获取当前时间戳的后8位
        val timestamp8 = System.currentTimeMillis().toString().takeLast(8)

        // 步骤3：生成随机6位标识
        val unique6 = UUID.randomUUID().toString().replace("-", "").substring(0, 6)

        // 步骤4：计算基础设备信息长度总和（对1000取模，范围0-999）
        val baseSum = (Build.BOARD.length + Build.BRAND.length + Build.DEVICE.length +
                Build.MANUFACTURER.length + Build.MODEL.length) % 1000

        // 以下划线拼接最终ID
        val deviceId = "RND_${random8}_${timestamp8}_${unique6}_${baseSum}"

        // 已存储则返回已存储的值，否则存储并返回新ID
        return sharedPreferences.getString(KEY_DEVICE_ID, null) ?: run {
            sharedPreferences.edit { putString(KEY_DEVICE_ID, deviceId) }
            deviceId
        }.also {
            // 日志打印（用于调试）
            Log.d("generateRandomDeviceId","deviceId value: $it")
        }
    }

    /**
     * 清空除设备ID外的所有存储数据
     */
    fun clearAll() {
        // Takes the set of keys present at this moment. The removals are collected in one editor
        // and applied together when the block ends.
        val keysToRemove = sharedPreferences.all.keys
        sharedPreferences.edit {
            keysToRemove.forEach {
                if(it != KEY_DEVICE_ID){
                    remove(it)
                }
            }
        }
    }

    /**
     * 删除指定的键值对（设备ID不会被删除）
     * @param keys 要删除的键数组
     */
    fun remove(vararg keys: String) {
        // The loop body runs once because it ends in break. Any key equal to device_id is filtered
        // out, so remove("device_id") leaves the ID in place.
        sharedPreferences.edit { while(true){
            keys.forEach{ if(it != KEY_DEVICE_ID) { remove(it) }}
            break
        }}
    }

    /**
     * 检查指定的键是否存在
     * @param key 要检查的键
     * @return 如果键存在返回true，否则返回false
     */
    fun contains(key: String): Boolean {
        // Takes raw key strings, so callers must pass the same literals used here, such as "token"
        // or "privacy_policy_accepted".
        return sharedPreferences.contains(key)
    }

    /**
     * 获取应用版本号（整数形式）
     * @return 返回 versionCode（如 6），失败则返回 0
     */
    fun getAppVersionCode(): Int {
        return try {
            val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            // From API 28 on, longVersionCode holds both versionCode and versionCodeMajor. toInt
            // keeps only the low 32 bits, so versionCode 6 still comes back as 6.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode
            }
        } catch (e: Exception) {
            // Any failure, including a missing package, is logged and reported as 0 instead of
            // being thrown.
            Log.e("GlobalPrefs", "获取版本号失败", e)
            0
        }
    }

    /**
     * 获取应用版本名称（用户看到的版本号，如 "1.2.3"）
     * @return 版本名，失败则返回空字符串
     */
    fun getAppVersionName(): String {
        return try {
            val packageInfo = applicationContext.packageManager.getPackageInfo(applicationContext.packageName, 0)
            // versionName can be null. The !! then throws, and the catch below turns that into an
            // empty string.
            @Suppress("DEPRECATION")
            packageInfo.versionName!!
        } catch (e: Exception) {
            Log.e("GlobalPrefs", "获取版本名称失败", e)
            ""
        }
    }

    /**
     * 隐私政策同意状态（默认 false）
     */
    var privacyPolicyAccepted: Boolean
        get() = sharedPreferences.getBoolean("privacy_policy_accepted", false)
        set(value) {
            // This key and the one below are literals and not the constants above; clearAll still
            // removes them.
            sharedPreferences.edit { putBoolean("privacy_policy_accepted", value) }
        }

    /**
     * 上次更新检查时间（时间戳，毫秒）
     */
    var lastUpdateCheckTime: Long
        get() = sharedPreferences.getLong("last_update_check_time", 0L)
        set(value) {
            // Default 0L means no check has been recorded yet.
            sharedPreferences.edit { putLong("last_update_check_time", value) }
        }

}
