/*
 * Draws a clickable close icon only while the search keyword holds non-blank text. Tapping the
 * icon empties the keyword through ClearSearchKeywordAction, and the next recomposition then
 * removes the icon.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class PackagingListClearIcon(
    private val searchKeywordState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        val searchKeyword = searchKeywordState.value
        // A keyword of only spaces, such as "  ", counts as blank, so no icon shows and the spaces
        // stay.
        if (!searchKeyword.isNullOrBlank()) {
            // Keying remember on the state object reuses one action across recompositions and
            // builds a new one only when a different state is passed.
            val clearAction = remember(searchKeywordState) { ClearSearchKeywordAction(searchKeywordState) }
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "清空",
                modifier = Modifier.clickable(onClick = clearAction)
            )
        }
    }
}
