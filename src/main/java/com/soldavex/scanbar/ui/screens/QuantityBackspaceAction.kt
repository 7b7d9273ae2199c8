/*
 * Deletes the last character of the shared quantity text and calls the media and vibration
 * helpers. An empty quantity is left alone, with no helper call.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.soldavex.scanbar.utils.MediaPlayerHelper
import com.soldavex.scanbar.utils.VibrateShortHelper

/**
 * 退格动作
 */
private class QuantityBackspaceAction(
    private val context: Context,
    private val quantity: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        if (quantity.value.isNotEmpty()) {
            // For example, "12" becomes "1".
            quantity.value = quantity.value.dropLast(1)
            MediaPlayerHelper(context, "bs")
            VibrateShortHelper(context)
        }
    }
}
