package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PackagingItem
import com.soldavex.scanbar.api.server.PackagingService
import kotlinx.coroutines.CoroutineScope

/**
 * @brief   Clears the packaging data.
 * @details
 * - Turns the loading flag on and sends the delete request to the server. On 200 the list and paging are reset, a "清空成功" toast is shown and loadData is called.
 * - On failure the "清空失败" message is shown. An exception is logged; the finally block turns loading off.
 */
suspend fun cleanUpAll(context: Context, coroutineScope: CoroutineScope, isLoading: MutableState<Boolean>, errorMessage: MutableState<String?>, currentPage: MutableState<Int>, searchKeyword: MutableState<String>, packagingItems: MutableState<List<PackagingItem>>, totalPages: MutableState<Int>, totalItems: MutableState<Int>) {
    try {
        isLoading.value = true
        val response = PackagingService.deleteAll()
        // error_code is compared as the string "200". Any other value counts as failure and leaves
        // the list and paging as they were.
        if (response.error_code == "200") {
            // Local state is reset to an empty page 1 of 1 before reloading, so the list clears
            // even if the reload fails.
            packagingItems.value = emptyList()
            currentPage.value = 1
            totalPages.value = 1
            totalItems.value = 0
            Toast.makeText(context, "清空成功", Toast.LENGTH_SHORT).show()
            // Reload runs inside the try, so isLoading is cleared in finally only after this call
            // returns.
            loadData(coroutineScope, isLoading, errorMessage, currentPage, searchKeyword, packagingItems, totalPages, totalItems)
        } else {
            Toast.makeText(context, "清空失败: ${response.msg}", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Log.e("DPD", "清空异常", e)
        Toast.makeText(context, "清空异常: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        // Runs on success, on a failed response and on an exception alike.
        isLoading.value = false
    }
}
