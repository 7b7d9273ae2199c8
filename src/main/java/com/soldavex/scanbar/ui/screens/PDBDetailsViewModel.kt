/*
 * Keeps the paged bill list and member list for one mainId, and exposes them as a read-only
 * StateFlow. loadInitialData fetches page 1 and the members, then resets paging. loadMoreData
 * appends the next page, using the keyword saved by the first load. The other methods edit the
 * list locally without a request.
 */
package com.soldavex.scanbar.ui.screens

import com.soldavex.scanbar.api.server.DoingItem
import com.soldavex.scanbar.api.server.PDBBillServer
import com.soldavex.scanbar.api.server.PDBDetailsServer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * PDBDetails 页面 ViewModel
 * 处理业务逻辑，暴露不可变的 StateFlow 状态
 */
class PDBDetailsViewModel(private val mainId: String) {
    /**
     * Each update writes a new copy of the whole state, so collectors get a fresh value.
     */
    private val _state = MutableStateFlow(PDBDetailsState())
    val state: StateFlow<PDBDetailsState> = _state.asStateFlow()

    /**
     * This is the last page loaded successfully. It only advances after a page arrives, so a
     * failed load asks for the same page again.
     */
    private var currentPage = 1
    private val pageSize = 20
    // 第一页所用的关键词；后续页沿用它，而不是输入框里尚未搜索的文字
    private var pageKeyWord: String? = null

    /** 加载初始数据（第一页 + 成员列表） */
    suspend fun loadInitialData(om: Boolean, keyWord: String?) {
        try {
            _state.value = _state.value.copy(isLoading = true, error = null)

            // The bill page is fetched before the members. If either call throws, the items and
            // paging stay as they were.
            val billPageResponse = PDBBillServer.getBillPageData(mainId, 1, pageSize, om, keyWord)
            val memberList = PDBDetailsServer.getMemberList(mainId)

            // The page is last when pageIndex >= pageTotal. For example, pageIndex 1 with
            // pageTotal 1 gives true, and loadMoreData then returns early.
            _state.value = _state.value.copy(
                items = billPageResponse.data ?: emptyList(),
                members = memberList,
                countTotal = billPageResponse.countTotal,
                isLoading = false,
                isLastPage = billPageResponse.pageIndex >= billPageResponse.pageTotal
            )

            currentPage = 1
            pageKeyWord = keyWord
        } catch (e: Exception) {
            _state.value = _state.value.copy(
                isLoading = false,
                error = e.message ?: "加载失败"
            )
        }
    }

    /** 加载下一页数据 */
    suspend fun loadMoreData(om: Boolean, keyWord: String?) {
        // Skips the request while one is already running or after the last page.
        if (_state.value.isLoadingMore || _state.value.isLastPage) return

        try {
            _state.value = _state.value.copy(isLoadingMore = true, error = null)

            // For example, with currentPage 2 this asks for page 3, filtered by the first page's
            // keyword.
            val billPageResponse = PDBBillServer.getBillPageData(
                mainId, currentPage + 1, pageSize, om, pageKeyWord
            )

            _state.value = _state.value.copy(
                items = _state.value.items + (billPageResponse.data ?: emptyList()),
                countTotal = billPageResponse.countTotal,
                isLoadingMore = false,
                isLastPage = billPageResponse.pageIndex >= billPageResponse.pageTotal
            )

            currentPage++
        } catch (e: Exception) {
            _state.value = _state.value.copy(
                isLoadingMore = false,
                error = e.message ?: "加载更多失败"
            )
        }
    }

    /** 清空数据 */
    suspend fun clearData() {
        // Members, isLastPage and the saved keyword are left unchanged.
        _state.value = _state.value.copy(
            items = emptyList(),
            countTotal = 0
        )
        currentPage = 1
    }

    /** 用修改后的列表替换当前列表（编辑明细后刷新界面） */
    fun updateItems(items: List<DoingItem>) {
        // Only the items change; countTotal and paging stay as they are.
        _state.value = _state.value.copy(items = items)
    }

    /** 从列表中移除指定 id 的 item */
    fun removeItem(itemId: String) {
        _state.value = _state.value.copy(
            items = _state.value.items.filter { it.id != itemId },
            countTotal = _state.value.countTotal - 1
        )
    }
}
