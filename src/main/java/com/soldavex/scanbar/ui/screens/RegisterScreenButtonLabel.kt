/*
 * Button content that shows a resend label with the remaining seconds while a countdown runs, and
 * a request-code label otherwise.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

internal class RegisterScreenButtonLabel(
    private val isCountingDown: MutableState<Boolean>,
    private val countdownSeconds: MutableLongState
) {
    @Composable
    operator fun RowScope.invoke() {
        // Both states are read during composition, so the text recomposes on each tick; for
        // example, 42 seconds left shows "(42 s)".
        Text(
            if (isCountingDown.value) {
                "重新发送 (${countdownSeconds.longValue} s)"
            } else {
                "获取验证码"
            }
        )
    }
}
