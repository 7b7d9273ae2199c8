/*
 * Launches a coroutine that creates a bill on the server from a name and two flags, shows the
 * result in a snackbar, reloads the bill list on success, and finally clears the loading flag and
 * closes the add dialog.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.Bill
import com.soldavex.scanbar.api.server.PDBBillServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 添加盘点单回调
 */
private class AddBillHandler(
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val isLoading: MutableState<Boolean>,
    private val bills: MutableState<List<Bill>>,
    private val showAddDialog: MutableState<Boolean>
) : (String, Boolean, Boolean) -> Unit {
    override fun invoke(name: String, isMerge: Boolean, isScanOnlyProdLib: Boolean) {
        scope.launch {
            try {
                isLoading.value = true
                val response = PDBBillServer.addBill(name, isMerge, isScanOnlyProdLib)
                // Any error_code other than the string "200" counts as failure and leaves the list
                // unchanged.
                if (response.error_code != "200") {
                    snackbarHostState.showSnackbar("创建失败: ${response.msg}")
                } else {
                    snackbarHostState.showSnackbar("创建盘点单成功")
                    // If this reload throws, the catch reports an exception even though creation
                    // succeeded.
                    bills.value = PDBBillServer.getBillList()
                }
            } catch (e: Exception) {
                snackbarHostState.showSnackbar("创建盘点单异常: ${e.message}")
            } finally {
                isLoading.value = false
                showAddDialog.value = false
            }
        }
    }
}
