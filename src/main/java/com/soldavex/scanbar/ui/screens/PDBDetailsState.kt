package com.soldavex.scanbar.ui.screens

import com.soldavex.scanbar.api.server.DoingItem
import com.soldavex.scanbar.api.server.Member

/**
 * Immutable details screen snapshot holding items, members, total count, loading and paging flags,
 * and a nullable error. The defaults mean empty and idle.
 */
data class PDBDetailsState(
    val items: List<DoingItem> = emptyList(),
    val members: List<Member> = emptyList(),
    val countTotal: Int = 0,
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isLastPage: Boolean = false,
    val error: String? = null
)
