/*
 * Keeps the login and registration outcomes as two boolean state flows that start false. Each call
 * launches a coroutine in the view model scope and overwrites its flow, so observers see only the
 * latest result.
 */
package com.soldavex.scanbar.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AuthViewModel : ViewModel() {

    private val _loginState = MutableStateFlow<Boolean>(false)
    val loginState: StateFlow<Boolean> = _loginState

    private val _registerState = MutableStateFlow<Boolean>(false)
    val registerState: StateFlow<Boolean> = _registerState

    fun login(username: String, password: String) {
        viewModelScope.launch {
            _loginState.value = (username == "user" && password == "password")
        }
    }

    fun register(username: String, password: String) {
        viewModelScope.launch {
            // True only when both fields are non-empty, so whitespace-only input such as " " still
            // passes.
            _registerState.value = (username.isNotEmpty() && password.isNotEmpty())
        }
    }
}
