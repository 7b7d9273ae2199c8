package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects list layout updates and asks the view model for the next page.
 */
class LoadMoreCollector(private val viewModel: PDBDetailsViewModel, private val state: State<PDBDetailsState>, private val isTeamMode: MutableState<Boolean>, private val searchText: MutableState<String>) : FlowCollector<LazyListLayoutInfo> {
    override suspend fun emit(layoutInfo: LazyListLayoutInfo) {
        // Null when nothing is visible, for example an empty list, and then no page is requested.
        val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
        // Load the next page once the last item is visible and nothing is loading yet
        if (lastVisibleItem != null && lastVisibleItem.index == layoutInfo.totalItemsCount - 1 && !state.value.isLoading && !state.value.isLoadingMore && !state.value.isLastPage) {
            // Team mode is read at emission time; the view model keeps the keyword of the first page,
            // so text typed without searching does not mix into the list.
            viewModel.loadMoreData(isTeamMode.value, searchText.value)
        }
    }
}
