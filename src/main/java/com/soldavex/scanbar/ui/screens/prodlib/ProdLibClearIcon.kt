/*
 * Draws a tappable close icon that empties the shared search text.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
fun ProdLibClearIcon(searchKeywordState: MutableState<String>) {
    // Clear button, shown only while there is search text
    if (searchKeywordState.value.isNotBlank()) {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "清空",
            modifier = Modifier.clickable { searchKeywordState.value = "" }
        )
    }
}
