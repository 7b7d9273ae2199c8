/*
 * Stores each new password value and resets the mismatch flag to false, so editing the password
 * withdraws an earlier mismatch result.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class PasswordChangeHandler(
    private val password: MutableState<String>,
    private val passwordMismatch: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(value: String) {
        password.value = value
        passwordMismatch.value = false
    }
}
