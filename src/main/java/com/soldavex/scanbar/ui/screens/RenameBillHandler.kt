/*
 * Launches a coroutine that renames the bill held in currentBill to the text in renameText on the
 * server, shows the result in a snackbar, reloads the bill list on success, and finally clears the
 * loading flag and closes the rename dialog.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.Bill
import com.soldavex.scanbar.api.server.PDBBillServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 重命名回调
 */
internal class RenameBillHandler(
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val isLoading: MutableState<Boolean>,
    private val currentBill: MutableState<Bill?>,
    private val renameText: MutableState<String>,
    private val bills: MutableState<List<Bill>>,
    private val showRenameDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                isLoading.value = true
                // currentBill must be set before invoking; if it is null, the !! throws inside the
                // try, so the catch shows an exception snackbar and the dialog still closes.
                val bill = currentBill.value!!
                val mainId = bill.main_id
                val response = PDBBillServer.renameBill(mainId, renameText.value)
                // Only "200" counts as success.
                if (response.error_code != "200") {
                    snackbarHostState.showSnackbar("重命名失败: ${response.msg}")
                } else {
                    snackbarHostState.showSnackbar("重命名成功")
                    bills.value = PDBBillServer.getBillList()
                }
            } catch (e: Exception) {
                snackbarHostState.showSnackbar("重命名异常: ${e.message}")
            } finally {
                isLoading.value = false
                showRenameDialog.value = false
            }
        }
    }
}
