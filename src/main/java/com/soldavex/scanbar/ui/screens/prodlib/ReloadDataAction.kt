/*
 * Wraps loadData in a no-argument callback so that list reloads can be triggered from click
 * handlers.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PackagingItem
import kotlinx.coroutines.CoroutineScope

@Composable
fun ReloadDataAction(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentPage: MutableState<Int>,
    searchKeyword: MutableState<String>,
    packagingItems: MutableState<List<PackagingItem>>,
    totalPages: MutableState<Int>,
    totalItems: MutableState<Int>
) : () -> Unit {
    // Each call forwards the same scope and the MutableState holders themselves rather than
    // snapshots of their values. As a result, loadData sees the page and keyword as they stand
    // when the callback runs.
    return {
        // 重新加载列表数据（支持分页和关键字筛选）
            loadData(
                scope = scope,
                isLoading = isLoading,
                errorMessage = errorMessage,
                currentPage = currentPage,
                searchKeyword = searchKeyword,
                packagingItems = packagingItems,
                totalPages = totalPages,
                totalItems = totalItems
            )
    }
}
