/*
 * Stores each new confirm-field value and sets the mismatch flag back to false, so any edit
 * withdraws an earlier mismatch result.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class ConfirmPasswordChangeHandler(
    private val confirmPassword: MutableState<String>,
    private val passwordMismatch: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(value: String) {
        confirmPassword.value = value
        passwordMismatch.value = false
    }
}
