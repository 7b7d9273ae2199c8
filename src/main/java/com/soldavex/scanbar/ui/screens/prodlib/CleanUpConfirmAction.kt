/*
 * Confirm handler for the clean-up dialog: it hides the dialog and the bottom sheet, then clears
 * all packaging data on the server in a coroutine.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PackagingItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CleanUpConfirmAction(private val coroutineScope: CoroutineScope, private val showCleanUpDialog: MutableState<Boolean>, private val showSheet: MutableState<Boolean>, private val context: Context, private val isLoading: MutableState<Boolean>, private val packagingItems: MutableState<List<PackagingItem>>, private val currentPage: MutableState<Int>, private val totalPages: MutableState<Int>, private val totalItems: MutableState<Int>, private val errorMessage: MutableState<String?>, private val searchKeyword: MutableState<String>) : () -> Unit {
    override fun invoke() {
        showCleanUpDialog.value = false
        showSheet.value = false
        // Both flags are cleared before the launch, so the UI closes without waiting for the
        // server. The same scope goes to cleanUpAll so that loadData can reload the list after a
        // successful clear.
        coroutineScope.launch {
            cleanUpAll(context, coroutineScope, isLoading, errorMessage, currentPage, searchKeyword, packagingItems, totalPages, totalItems)
        }
    }
}
