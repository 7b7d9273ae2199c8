/*
 * Closes the sheet, uploads the chosen file through PackagingService.import_, and on success hands
 * the shared loading, error, paging, keyword and list states to loadData. On any other result it
 * shows the server's msg in a toast. Exceptions are logged and shown in a toast.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PackagingItem
import com.soldavex.scanbar.api.server.PackagingService
import kotlinx.coroutines.CoroutineScope

// 导入带盘单文件，成功后重新加载列表
suspend fun importPackagingFile(
    context: Context,
    fileUri: Uri,
    showSheetState: MutableState<Boolean>,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentPage: MutableState<Int>,
    keyword: MutableState<String>,
    packagingState: MutableState<List<PackagingItem>>,
    totalPages: MutableState<Int>,
    totalItems: MutableState<Int>
) {
    // The sheet is hidden before the upload starts, so it stays closed whether the import
    // succeeds, fails or throws.
    showSheetState.value = false
    try {
        Toast.makeText(context, "开始导入文件...", Toast.LENGTH_SHORT).show()
        Log.d("DPD", "带盘单导入文件URI: $fileUri")
        val result = PackagingService.import_(context, fileUri)
        // The code is compared as text, so only the exact string "200" counts as success.
        if (result.error_code == "200") {
            Toast.makeText(context, "导入成功", Toast.LENGTH_SHORT).show()
            loadData(
                scope,
                isLoading,
                errorMessage,
                currentPage,
                keyword,
                packagingState,
                totalPages,
                totalItems
            )
        } else {
            Toast.makeText(context, "导入失败: ${result.msg}", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Log.e("DPD", "导入异常", e)
        Toast.makeText(context, "导入异常: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
