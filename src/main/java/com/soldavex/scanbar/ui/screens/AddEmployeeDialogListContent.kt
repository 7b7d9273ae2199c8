/*
 * Adds one lazy-list row per employee search result. Each row gets the shared coroutine scope, the
 * add callback and the dialog's error state, so it can report failures back to the dialog.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.InviteQueryUserVo
import kotlinx.coroutines.CoroutineScope

internal fun LazyListScope.addEmployeeDialogListContent(searchResults: MutableState<List<InviteQueryUserVo>>, coroutineScope: CoroutineScope, onEmployeeAdded: (InviteQueryUserVo) -> Unit, errorMessage: MutableState<String?>) {
    // Rows are keyed by position because no key is given, and an empty result list adds no rows.
    items(searchResults.value) { employee ->
        AddEmployeeDialogItems(employee, coroutineScope = coroutineScope, onEmployeeAdded = onEmployeeAdded, errorMessage = errorMessage)
    }
}
