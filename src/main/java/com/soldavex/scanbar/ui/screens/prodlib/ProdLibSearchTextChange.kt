/*
 * Callable that stores each new search text in the shared keyword state, which the clear icon,
 * page loader and search handlers read.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class ProdLibSearchTextChange(
    private val searchKeywordState: MutableState<String>
) : (String) -> Unit {
    private var searchKeyword by searchKeywordState

    override fun invoke(newKeyword: String) {
        searchKeyword = newKeyword
    }
}
