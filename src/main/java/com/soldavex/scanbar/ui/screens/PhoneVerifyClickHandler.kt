/*
 * Marks the phone as verified once any verification code has been entered; the code's content is
 * never compared.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class PhoneVerifyClickHandler(
    private val verificationCode: MutableState<String>,
    private val isPhoneVerified: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // An empty code returns without touching either state, so the verified flag keeps its old
        // value.
        if (verificationCode.value.isNotEmpty()) {
            isPhoneVerified.value = true
            println("手机号验证成功！")
        }
    }
}
