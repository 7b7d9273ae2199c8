package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.State
import com.soldavex.scanbar.api.server.DoingItem

internal class UpdateItemHandler(
    private val state: State<PDBDetailsState>,
    private val viewModel: PDBDetailsViewModel,
) : (DoingItem) -> Unit {
    override fun invoke(update: DoingItem) {
        val list = state.value.items.toMutableList()
        // Matched by id; with no match, nothing is replaced and the view model keeps its list.
        val idx = list.indexOfFirst { it.id == update.id }
        if (idx != -1) {
            list[idx] = update
            viewModel.updateItems(list)
        }
    }
}
