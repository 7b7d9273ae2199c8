/*
 * Holds the login flag and current token in Compose state, so composables reading them recompose
 * when login or logout changes them.
 */
package com.soldavex.scanbar.utils

import androidx.compose.runtime.mutableStateOf

class AppState {
    private val isLoggedInState = mutableStateOf(false)
    private val currentTokenState = mutableStateOf<String?>(null)

    private fun setLoggedIn(value: Boolean) {
        isLoggedInState.value = value
    }
    
    fun isLoggedIn(): Boolean {
        return isLoggedInState.value
    }

    private fun setCurrentToken(value: String?) {
        currentTokenState.value = value
    }

    fun getCurrentToken(): String? {
        return currentTokenState.value
    }

    /**
     * Only login and logout change the state, so the token and flag switch together.
     */
    fun login(token: String) {
        setCurrentToken(token)
        setLoggedIn(true)
    }

    fun logout() {
        setCurrentToken(null)
        setLoggedIn(false)
    }
}
