/*
 * Gives scan feedback through two top-level functions: one plays a short bundled audio clip chosen
 * by a string key, and the other makes a short vibration. Each first builds a
 * ScanConfigSettingsManager from the context and returns at once if its matching switch, voice or
 * vibration, is off.
 */
package com.soldavex.scanbar.utils

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import com.soldavex.scanbar.R
import com.soldavex.scanbar.ui.screens.ScanConfigSettingsManager

fun MediaPlayerHelper(context: Context,key: String) {
    // 检查语音开关状态
    val scanConfigManager = ScanConfigSettingsManager(context)
    if (!scanConfigManager.isVoiceEnabled) {
        return // 如果语音被禁用，直接返回
    }

    // Maps a key to a raw clip. Example: "7" gives R.raw.n7, "00" has its own clip, and an
    // unmapped key such as "10" gives -1.
    val audioResId = when (key) {
        "0" -> R.raw.n0
        "1" -> R.raw.n1
        "2" -> R.raw.n2
        "3" -> R.raw.n3
        "4" -> R.raw.n4
        "5" -> R.raw.n5
        "6" -> R.raw.n6
        "7" -> R.raw.n7
        "8" -> R.raw.n8
        "9" -> R.raw.n9
        "plus1" -> R.raw.plus1
        "minus1" -> R.raw.minus1
        "point" -> R.raw.point
        "save" -> R.raw.save
        "bi" -> R.raw.bi
        "bs" -> R.raw.bs
        "ac" -> R.raw.ac
        "00" -> R.raw.n00
        "error" -> R.raw.error
        "warning_import_code" -> R.raw.warning_import_code
        "warning_unknown_code" -> R.raw.warning_unknown_code
        else -> -1
    }

    // Generated resource IDs are positive, so the -1 case plays nothing. Each call builds its own
    // player, so quick successive calls can overlap, and each player releases itself when its clip
    // ends.
    if (audioResId > 0) {
        // 创建播放器（播放为异步，不阻塞当前线程）
        val mediaPlayer = MediaPlayer.create(context, audioResId)
        // 播放结束后释放播放器
        mediaPlayer.setOnCompletionListener { it.release() }
        // 启动播放
        mediaPlayer.start()
    }
}
@Suppress("DEPRECATION")
fun VibrateShortHelper(context: Context) {
    // 检查振动开关状态
    val scanConfigManager = ScanConfigSettingsManager(context)
    if (!scanConfigManager.isVibrationEnabled) {
        return // 如果振动被禁用，直接返回
    }

    // From API 31 the vibrator is obtained through VibratorManager; older versions use the single
    // VIBRATOR_SERVICE.
    val vibrator = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
        val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
        vibratorManager.defaultVibrator
    } else
        context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    if ( vibrator.hasVibrator()) {
        // One 100 ms pulse at the device's default strength, sent only when the hardware reports a
        // vibrator.
        val durationMillis = 100L
        val effect = VibrationEffect.createOneShot(
            durationMillis,
            VibrationEffect.DEFAULT_AMPLITUDE
        )
        vibrator.vibrate(effect)
    }
}
