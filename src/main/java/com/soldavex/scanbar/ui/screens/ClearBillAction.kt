/*
 * Clears a waiting bill on the server once the user confirms. invoke closes the confirm dialog and
 * then launches a coroutine. The coroutine sets the loading flag, calls the clean endpoint and
 * shows a toast with the result, and it reloads data only on success.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PDBDetailsServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ClearBillAction(
    private val coroutineScope: CoroutineScope,
    private val showConfirmDialog: MutableState<Boolean>,
    private val waitBillId: String,
    private val context: Context,
    private val loadData: () -> Job,
    private val isLoading: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // This runs synchronously before the coroutine starts, so the dialog closes whether the
        // request later succeeds, fails or throws.
        showConfirmDialog.value = false
        coroutineScope.launch {
            try {
                isLoading.value = true
                // 调用清空接口
                val response = PDBDetailsServer.cleanWaitingBill(waitBillId)
                // Success means only the exact string "200"; any other code shows the server's
                // msg.
                if (response.error_code== "200") {
                    Toast.makeText(context, "清空成功", Toast.LENGTH_SHORT).show()
                    loadData() // 刷新数据
                } else {
                    Toast.makeText(context, "清空失败: ${response.msg}", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                Log.e("DPD", "清空异常", e)
                Toast.makeText(context, "清空异常: ${e.message}", Toast.LENGTH_SHORT).show()
            } finally {
                // This runs on every path, including exceptions, so the loading flag is always
                // reset.
                isLoading.value = false
            }
        }
    }
}
