/*
 * Writes each new search text into the shared state without starting a reload.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

class SearchTextChangeHandler(
    private val searchText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        searchText.value = value
    }
}
