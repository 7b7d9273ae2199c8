/*
 * Deletes one product on the server, reports the result with a toast and, on success, reloads the
 * list. The work runs in a coroutine launched in the given scope, so invoke returns at once and
 * the delete and reload happen later. The many state holders are only passed on to loadData,
 * together with the same scope, so the reload works on the same page, filter and result states the
 * list screen uses.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PriceSheetItem
import com.soldavex.scanbar.api.server.ProdLibService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProdLibDeleteAction(
    private val coroutineScope: CoroutineScope,
    private val product: PriceSheetItem,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val currentPage: MutableState<Int>,
    private val searchKeyword: MutableState<String>,
    private val location: MutableState<String>,
    private val supplier: MutableState<String>,
    private val sort: MutableState<String>,
    private val products: MutableState<List<PriceSheetItem>>,
    private val totalPages: MutableState<Int>,
    private val totalItems: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            try {
                val response = ProdLibService.delete(product.id)
                // Success is recognised only by the string code "200"; any other value falls to
                // the failure toast and the list is not reloaded.
                if (response.error_code == "200") {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
                    // 重新加载数据
                    loadData(coroutineScope, isLoading, errorMessage, currentPage, 
                        searchKeyword, location, supplier, sort, products, totalPages, totalItems)
                } else {
                    Toast.makeText(context, "删除失败: ${response.msg}", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Exceptions thrown inside the try, such as a failed delete request, are caught so
                // the coroutine does not end with an error; the message shown may be null.
                Toast.makeText(context, "删除异常: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
