/*
 * Hides the sheet, asks ProdLibService to import the picked file, and reports the result with
 * toasts. On success it calls loadData with the screen's filter, paging and result states, and any
 * thrown exception becomes a logged error toast.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.BaseResponse
import com.soldavex.scanbar.api.server.PriceSheetItem
import com.soldavex.scanbar.api.server.ProdLibService
import kotlinx.coroutines.CoroutineScope

/**
 * 导入带盘单文件
 */
internal suspend fun importProdLibFile(
    context: Context,
    uri: Uri,
    showSheet: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentPage: MutableState<Int>,
    searchKeyword: MutableState<String>,
    location: MutableState<String>,
    supplier: MutableState<String>,
    sort: MutableState<String>,
    products: MutableState<List<PriceSheetItem>>,
    totalPages: MutableState<Int>,
    totalItems: MutableState<Int>
) {
    // The sheet is closed before the import starts, so it stays closed whether the import
    // succeeds, fails or throws.
    showSheet.value = false
    try {
        Toast.makeText(context, "开始导入文件...", Toast.LENGTH_SHORT).show()
        Log.d("DPD", "带盘单导入文件URI: " + uri)
        val response: BaseResponse =
            ProdLibService.`import`(context, uri)
        // Only an error_code equal to the string "200" counts as success; any other code shows
        // response.msg instead.
        if (response.error_code == "200") {
            Toast.makeText(context, "导入成功", Toast.LENGTH_SHORT).show()
            loadData(coroutineScope, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, products, totalPages, totalItems)
        } else {
            Toast.makeText(context, "导入失败: " + response.msg, Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Exceptions from the import or from loadData end up here, with the stack trace logged
        // under the DPD tag.
        Log.e("DPD", "导入异常", e)
        Toast.makeText(context, "导入异常: " + e.message, Toast.LENGTH_SHORT).show()
    }
}
