/*
 * Appends each scanned string to the quantity text, then passes that string to MediaPlayerHelper
 * and calls VibrateShortHelper.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.soldavex.scanbar.utils.MediaPlayerHelper
import com.soldavex.scanbar.utils.VibrateShortHelper

/**
 * 数量扫码处理器
 */
private class QuantityScanHandler(
    private val context: Context,
    private val quantity: MutableState<String>
) : (String) -> Unit {
    override fun invoke(result: String) {
        // This joins the strings rather than adding numbers, so scanning "2" onto "1" gives "12".
        quantity.value = quantity.value + result
        MediaPlayerHelper(context, result)
        VibrateShortHelper(context)
    }
}
