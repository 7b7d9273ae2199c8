/*
 * Lowers the quantity by one, clamped at zero, then calls the media and vibration helpers.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.soldavex.scanbar.utils.MediaPlayerHelper
import com.soldavex.scanbar.utils.VibrateShortHelper

/**
 * 递减动作
 */
internal class QuantityDecrementAction(
    private val context: Context,
    private val quantity: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Text that is empty or not a number counts as 0, so "" or "abc" becomes "0", while "5"
        // becomes "4".
        val current = quantity.value.toIntOrNull() ?: 0
        quantity.value = maxOf(0, current - 1).toString()
        MediaPlayerHelper(context, "minus1")
        VibrateShortHelper(context)
    }
}
