/*
 * Copies each edited keyword into the shared search state; this callback starts no load itself.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

internal class PackagingListSearchChange(
    private val searchKeywordState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(keyword: String) {
        searchKeywordState.value = keyword
    }
}
