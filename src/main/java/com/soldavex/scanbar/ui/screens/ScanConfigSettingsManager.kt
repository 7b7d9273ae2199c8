/*
 * Wraps one private SharedPreferences file that holds the scan settings. Each setting is a
 * property whose getter reads the stored value or a fixed default and whose setter writes it back.
 * The toggle callbacks in this package write through these properties, so each change is stored as
 * soon as a switch or field changes. Writes use apply(), which updates the in-memory preferences
 * at once and saves to disk in the background, so a read right after a set already sees the new
 * value. Nothing is cached in the class, and every read goes back to the preferences.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context
import android.content.SharedPreferences

// 扫描配置管理器
class ScanConfigSettingsManager(private val context: Context) {
    /**
     * The file is opened with MODE_PRIVATE under a fixed name, so every instance of this class in
     * the app shares the same stored values.
     */
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("scan_settings", Context.MODE_PRIVATE)
    
    /**
     * The keys are public constants, so other code can read sharedPreferences directly under the
     * same names. Changing a key string leaves values already stored under the old key unread.
     */
    companion object {
        const val KEY_VOICE_ENABLED = "voice_enabled"
        const val KEY_VIBRATION_ENABLED = "vibration_enabled"
        const val KEY_AUTO_SCAN_ENABLED = "auto_scan_enabled"
        const val KEY_DEFAULT_QUANTITY = "default_quantity"
        const val KEY_DEFAULT_QUANTITY_ENABLED = "default_quantity_enabled"
        const val KEY_ALTERNATIVE_SCAN_ENABLED = "alternative_scan_enabled"
        const val KEY_SERVICE_TYPE = "service_type"
        const val KEY_TRANSFORM_UNIT = "transform_unit"
        const val KEY_HABIT_LEFT = "habit_left"
    }
    
    // 声音提醒
    var isVoiceEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_VOICE_ENABLED, true)
        set(value) = sharedPreferences.edit().putBoolean(KEY_VOICE_ENABLED, value).apply()
    
    // 震动提醒
    var isVibrationEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_VIBRATION_ENABLED, true)
        set(value) = sharedPreferences.edit().putBoolean(KEY_VIBRATION_ENABLED, value).apply()
    
    // 自动识别
    var isAutoScanEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_AUTO_SCAN_ENABLED, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_AUTO_SCAN_ENABLED, value).apply()
    
    // 默认数量
    var defaultQuantity: Int
        get() = sharedPreferences.getInt(KEY_DEFAULT_QUANTITY, 1)
        set(value) = sharedPreferences.edit().putInt(KEY_DEFAULT_QUANTITY, value).apply()
    
    // 是否启用默认数量
    var isDefaultQuantityEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_DEFAULT_QUANTITY_ENABLED, true)
        set(value) = sharedPreferences.edit().putBoolean(KEY_DEFAULT_QUANTITY_ENABLED, value).apply()
    
    // 备用扫描功能
    var isAlternativeScanEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_ALTERNATIVE_SCAN_ENABLED, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_ALTERNATIVE_SCAN_ENABLED, value).apply()
    
    // 使用服务类型
    var selectedServiceType: String
        get() = sharedPreferences.getString(KEY_SERVICE_TYPE, "默认") ?: "默认"
        set(value) = sharedPreferences.edit().putString(KEY_SERVICE_TYPE, value).apply()
    
    // 转换扫描单位
    var isTransformUnitEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_TRANSFORM_UNIT, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_TRANSFORM_UNIT, value).apply()
    
    // 是否习惯左侧
    var isHabitLeft: Boolean
        get() = sharedPreferences.getBoolean(KEY_HABIT_LEFT, true)
        set(value) = sharedPreferences.edit().putBoolean(KEY_HABIT_LEFT, value).apply()
}
