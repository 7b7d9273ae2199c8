/*
 * Reloads the view model's data with the current team mode and search text.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ReloadAction(
    private val viewModel: PDBDetailsViewModel,
    private val teamMode: MutableState<Boolean>,
    private val searchText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Both states are read inside the coroutine, so the latest values are used.
        MainScope().launch { viewModel.loadInitialData(teamMode.value, searchText.value) }
    }
}
