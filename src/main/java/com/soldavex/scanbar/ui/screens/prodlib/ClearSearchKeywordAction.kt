/*
 * Empties the shared search keyword state; PackagingListClearIcon invokes it when its icon is
 * tapped.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class ClearSearchKeywordAction(
    private val searchKeywordState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        searchKeywordState.value = ""
    }
}
