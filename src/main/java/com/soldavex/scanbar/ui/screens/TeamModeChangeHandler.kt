/*
 * Stores the chosen team mode, then reloads data with it and the current search text.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TeamModeChangeHandler(
    private val teamMode: MutableState<Boolean>,
    private val viewModel: PDBDetailsViewModel,
    private val searchText: MutableState<String>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // Written first so the reload below reads the new mode.
        teamMode.value = value
        MainScope().launch { viewModel.loadInitialData(teamMode.value, searchText.value) }
    }
}
