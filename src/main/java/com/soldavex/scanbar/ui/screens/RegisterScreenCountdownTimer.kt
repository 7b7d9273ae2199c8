/*
 * Platform countdown that ticks once per second and writes whole seconds left into shared state;
 * when it finishes, it clears the counting flag.
 */
package com.soldavex.scanbar.ui.screens

import android.os.CountDownTimer
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

class RegisterScreenCountdownTimer internal constructor(
    private val countdownSeconds: MutableLongState,
    private val isCountingDown: MutableState<Boolean>,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Integer division floors the value, so 59,800 ms left shows 59.
        countdownSeconds.longValue = millisUntilFinished / 1000
    }

    override fun onFinish() {
        isCountingDown.value = false
        // Always resets to 60, whatever millisInFuture was.
        countdownSeconds.longValue = 60
    }
}
