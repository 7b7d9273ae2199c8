/*
 * Copies each new verification-code input into state exactly as typed, with no filtering or length
 * limit.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class VerificationCodeChangeHandler(
    private val verificationCode: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        verificationCode.value = value
    }
}
