/*
 * Holds helpers shared by the product library and packaging screens. Two loadData overloads fetch
 * page 1 and replace the list. A sort toggle rebuilds the sort string and reloads. There is also a
 * template opener, small state getters and setters, and two composable lambdas. Each loader takes
 * the screen's MutableState holders, launches in the given scope, and writes the results, error
 * text and loading flag back into those holders, so callers only observe them.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.soldavex.scanbar.api.server.PackagingItem
import com.soldavex.scanbar.api.server.PackagingService
import com.soldavex.scanbar.api.server.PriceSheetItem
import com.soldavex.scanbar.api.server.ProdLibService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 加载商品库第一页（替换列表，页码回到 1）
 */
internal fun loadData(
    scope: CoroutineScope,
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
    // Returns at once while the work runs in the coroutine, so callers learn the outcome only from
    // isLoading, errorMessage and the data holders.
    scope.launch {
        isLoading.value = true
        // A new load clears the previous error so the screen's error branch stops showing.
        errorMessage.value = null
        try {
            // Requests page 1 with page size 20 and the current keyword, location, supplier and
            // sort strings; empty strings are sent as they are.
            val response = ProdLibService.getPriceSheet(1, 20, searchKeyword.value, location.value, supplier.value, sort.value)
            // Only the string "200" counts as success. Any other code leaves the old list and page
            // counters in place and shows msg.
            if (response.error_code == "200") {
                products.value = response.data
                currentPage.value = 1
                totalPages.value = response.pageTotal
                totalItems.value = response.countTotal
            } else {
                errorMessage.value = response.msg
            }
        } catch (e: Exception) {
            // An exception without a message falls back to 加载失败.
            errorMessage.value = e.message ?: "加载失败"
        } finally {
            // finally clears the flag on every exit from the try, whether the load succeeded,
            // returned an error code or threw.
            isLoading.value = false
        }
    }
}

/**
 * 加载包装转换配置第一页（替换列表，页码回到 1）
 */
fun loadData(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentPage: MutableState<Int>,
    searchKeyword: MutableState<String>,
    packagingItems: MutableState<List<PackagingItem>>,
    totalPages: MutableState<Int>,
    totalItems: MutableState<Int>
) {
    scope.launch {
        isLoading.value = true
        errorMessage.value = null
        try {
            // Same flow as the product loader, except that only the keyword is sent to
            // PackagingService.
            val response = PackagingService.getPageData(1, 20, searchKeyword.value)
            if (response.error_code == "200") {
                packagingItems.value = response.data
                currentPage.value = 1
                totalPages.value = response.pageTotal
                totalItems.value = response.countTotal
            } else {
                errorMessage.value = response.msg
            }
        } catch (e: Exception) {
            errorMessage.value = e.message ?: "加载失败"
        } finally {
            isLoading.value = false
        }
    }
}

/**
 * 按字段排序：同一字段再次点击时切换升降序，排序以 "字段 asc|desc" 发送
 */
internal fun updateSortBy(
    scope: CoroutineScope,
    asc: MutableState<Boolean>,
    sort: MutableState<String>,
    expanded: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    currentPage: MutableState<Int>,
    searchKeyword: MutableState<String>,
    location: MutableState<String>,
    supplier: MutableState<String>,
    products: MutableState<List<PriceSheetItem>>,
    totalPages: MutableState<Int>,
    totalItems: MutableState<Int>,
    field: String
) {
    // The dropdown is closed before the reload starts.
    expanded.value = false
    // Choosing the field already in sort flips the direction, and any other field starts
    // ascending. From "", choosing price gives asc true and "price asc". Choosing price again
    // gives "price desc", then "price asc". Choosing name after "price desc" gives "name asc".
    asc.value = sort.value.substringBefore(' ') != field || !asc.value
    sort.value = "$field ${if (asc.value) "asc" else "desc"}"
    // The new sort reloads from page 1 with all current filters.
    loadData(scope, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, products, totalPages, totalItems)
}

/**
 * 关闭底部菜单并打开导入模板地址
 */
internal fun downloadTemplate(context: Context, showSheet: MutableState<Boolean>, templateUrl: String) {
    showSheet.value = false
    val fileUri = Uri.parse(templateUrl)
    val intent = Intent(Intent.ACTION_VIEW)
    // The Excel MIME type narrows which apps can take the intent. FLAG_ACTIVITY_NEW_TASK lets a
    // context that is not an Activity start it.
    intent.setDataAndType(fileUri, "application/vnd.ms-excel")
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        // If no app handles that type, startActivity throws and the catch retries with the URI
        // alone.
        context.startActivity(intent)
    } catch (e: Exception) {
        // 打开失败时改为只按地址打开
        context.startActivity(Intent(Intent.ACTION_VIEW, fileUri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

internal fun getProducts(products: MutableState<List<PriceSheetItem>>): List<PriceSheetItem> = products.value

internal fun getIsLoadingMore(isLoadingMore: MutableState<Boolean>): Boolean = isLoadingMore.value

internal fun setShowCleanUpDialog(showCleanUpDialog: MutableState<Boolean>, value: Boolean) {
    showCleanUpDialog.value = value
}

internal fun setShowSheet(showSheet: MutableState<Boolean>, value: Boolean) {
    showSheet.value = value
}

internal fun setIsLoading(isLoading: MutableState<Boolean>, value: Boolean) {
    isLoading.value = value
}

/** 返回箭头图标 */
internal fun prodLibBackIcon(): @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color.White)
}

/** 加载更多时列表末尾的进度行 */
internal fun prodLibLoadingMoreIndicator(): @Composable LazyItemScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        // The full-width centered box puts the spinner in the middle of the last list row.
        CircularProgressIndicator()
    }
}
