/*
 * Runs the confirmed clear-all. The dialog and sheet close at once, then a coroutine deletes every
 * product through the service. On success it reloads the list. On failure or an exception it only
 * shows a toast. The loading flag is dropped in finally, so it returns to false on every path.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PriceSheetItem
import com.soldavex.scanbar.api.server.ProdLibService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 清空确认
 */
internal class ProdLibCleanUpClick(private val coroutineScope: CoroutineScope, private val showCleanUpDialog: MutableState<Boolean>, private val showSheet: MutableState<Boolean>, private val context: Context, private val isLoading: MutableState<Boolean>, private val errorMessage: MutableState<String?>, private val currentPage: MutableState<Int>, private val searchKeyword: MutableState<String>, private val location: MutableState<String>, private val supplier: MutableState<String>, private val sort: MutableState<String>, private val products: MutableState<List<PriceSheetItem>>, private val totalPages: MutableState<Int>, private val totalItems: MutableState<Int>) : Function0<Unit> {
    override fun invoke() {
        // Both close before the coroutine launches, so they are hidden however the deletion ends.
        setShowCleanUpDialog(showCleanUpDialog, false)
        setShowSheet(showSheet, false)
        
        coroutineScope.launch {
            try {
                setIsLoading(isLoading, true)
                val response = ProdLibService.deleteAll()
                // Success means only that error_code equals the string "200". Any other code shows
                // the server's msg instead.
                if (response.error_code == "200") {
                    Toast.makeText(context, "清空成功", Toast.LENGTH_SHORT).show()
                    // The reload reuses the current page, keyword, location, supplier and sort
                    // state, and writes back into products and the page totals.
                    loadData(coroutineScope, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, products, totalPages, totalItems)
                } else {
                    Toast.makeText(context, "清空失败: ${response.msg}", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Log.e("DPD", "清空异常", e)
                Toast.makeText(context, "清空异常: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                setIsLoading(isLoading, false)
            }
        }
    }
}
