/*
 * Renders one row of the packaging list and wires up its edit, delete and clean-up actions. The
 * row color alternates by index, edit navigates to the item's edit route, and clean-up only sets
 * the dialog flag. Delete runs in the given coroutine scope: it calls the packaging delete service
 * and reports the outcome with a Toast. On success it hands the same shared list states to
 * loadData, so the list is loaded again from those states.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import com.soldavex.scanbar.api.server.PackagingItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Takes the whole list plus an index rather than the item itself, so the caller must pass an index
 * that lies within items. The list-related MutableState parameters are only forwarded to loadData
 * after a successful delete. The scope and context are used only by the delete path.
 */
@Composable
fun LazyItemScope.PackagingItemContent(
    items: List<PackagingItem>,
    index: Int,
    showCleanUpDialog: MutableState<Boolean>,
    navController: NavController?,
    coroutineScope: CoroutineScope,
    context: Context,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentPage: MutableState<Int>,
    searchKeyword: MutableState<String>,
    packagingItems: MutableState<List<PackagingItem>>,
    totalPages: MutableState<Int>,
    totalItems: MutableState<Int>
    ) {
    // Throws IndexOutOfBoundsException if index lies outside items, before anything is drawn.
    val item = items[index]
    // 交替背景色
    val backgroundColor = if (index % 2 == 0) {
        Color(0xFFE0FFFF)
    } else {
        Color.White
    }
                                            // Each callback closes over this row's item, so edit
                                            // and delete act on the row's own id. Clean-up sends
                                            // no request and only raises the flag that drives the
                                            // confirmation dialog.
                                            PackagingItemRow(
                                                item = item,
                                                backgroundColor = backgroundColor,
                                                onEdit = {
                                                    // 导航到编辑页面，传递当前 ID
                                                    navController?.navigate("packaging_edit/${item.id}")
                                                },
                                                onDelete = {
                                                    // 删除逻辑：调用删除接口
                                                    coroutineScope.launch {
                                                        // One try block covers the delete call, the Toasts
                                                        // and the reload call, so an exception thrown
                                                        // synchronously by any of them ends in the exception
                                                        // Toast.
                                                        try {
                                                            // Deletes by item.id as captured when this row was
                                                            // composed, not by looking the item up again.
                                                            val response = com.soldavex.scanbar.api.server.PackagingService.delete(item.id)
                                                            // Success is judged only by error_code being equal
                                                            // to the string "200". Any other value takes the
                                                            // failure branch, which shows response.msg.
                                                            if (response.error_code == "200") {
                                                                Toast.makeText(
                                                                    context,
                                                                    "删除成功",
                                                                    Toast.LENGTH_SHORT
                                                                ).show()
                                                                // 删除成功后重新加载列表
                                                                loadData(
                                                                    scope = coroutineScope,
                                                                    isLoading = isLoading,
                                                                    errorMessage = errorMessage,
                                                                    currentPage = currentPage,
                                                                    searchKeyword = searchKeyword,
                                                                    packagingItems = packagingItems,
                                                                    totalPages = totalPages,
                                                                    totalItems = totalItems
                                                                )
                                                            } else {
                                                                // On failure no reload is done, so the list keeps
                                                                // showing this row.
                                                                Toast.makeText(
                                                                    context,
                                                                    "删除失败: ${response.msg}",
                                                                    Toast.LENGTH_SHORT
                                                                ).show()
                                                            }
                                                        } catch (e: Exception) {
                                                            // Shows the exception's message; when it has none,
                                                            // string interpolation makes the Toast text end with
                                                            // null.
                                                            Toast.makeText(
                                                                context,
                                                                "删除异常: ${e.message}",
                                                                Toast.LENGTH_SHORT
                                                            ).show()
                                                        }
                                                    }
                                                },
                                                onCleanUp = {
                                                    // 显示清理确认对话框
                                                    showCleanUpDialog.value = true
                                                }
                                            )
}
