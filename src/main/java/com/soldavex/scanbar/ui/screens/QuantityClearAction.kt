/*
 * Resets the shared quantity text to empty and calls the media and vibration helpers. Unlike the
 * backspace action, it does this even when the quantity is already empty.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.soldavex.scanbar.utils.MediaPlayerHelper
import com.soldavex.scanbar.utils.VibrateShortHelper

/**
 * 清空数量动作
 */
private class QuantityClearAction(
    private val context: Context,
    private val quantity: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        quantity.value = ""
        MediaPlayerHelper(context, "ac")
        VibrateShortHelper(context)
    }
}
