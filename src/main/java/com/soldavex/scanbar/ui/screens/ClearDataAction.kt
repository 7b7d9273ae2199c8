/*
 * Clears the server-side bill for mainId, then the view model's data, reporting progress and
 * outcome through the two shared states.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PDBDetailsServer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class ClearDataAction(
    private val isExporting: MutableState<Boolean>,
    private val exportMessage: MutableState<String?>,
    private val mainId: String,
    private val viewModel: PDBDetailsViewModel,
) : () -> Unit {
    override fun invoke() {
        // Set before launching so the busy state and the blanked message show at once.
        isExporting.value = true
        exportMessage.value = null
        MainScope().launch {
            try {
                val resp = PDBDetailsServer.cleanDoingBill(mainId)
                // Only the string "200" clears local data; other codes keep it and show the
                // server's msg, or a fallback when msg is null.
                if (resp.error_code == "200") {
                    viewModel.clearData()
                    exportMessage.value = "清空成功"
                } else {
                    exportMessage.value = "清空失败: ${resp.msg ?: "未知错误"}"
                }
            } catch (e: Exception) {
                exportMessage.value = "清空异常: ${e.message ?: "未知错误"}"
            } finally {
                // Lowered whether the request succeeds, fails or throws.
                isExporting.value = false
            }
        }
    }
}
