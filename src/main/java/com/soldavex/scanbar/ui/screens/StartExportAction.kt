/*
 * Exports the inventory for mainId as an Excel file and tries to open it, reporting through the
 * isExporting and exportMessage states. A MainScope coroutine reads the unit-transform setting,
 * calls the export endpoint and opens the returned URI with a typed view intent, falling back to
 * an untyped one. Every path writes a message, and the finally block clears isExporting.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PDBDetailsServer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class StartExportAction(private val isExporting: MutableState<Boolean>, private val exportMessage: MutableState<String?>, private val mainId: String, private val context: Context) : Function0<Unit> {
    override fun invoke() {
        // Both states are set before the coroutine launches, so the busy flag shows at once and an
        // earlier run's message is cleared.
        isExporting.value = true
        exportMessage.value = null
        MainScope().launch {
            try {
                // 盘点设置中的"开启导出自动包装转换"随导出一起提交
                val transformUnit = ScanConfigSettingsManager(context).isTransformUnitEnabled
                val response = PDBDetailsServer.exportInventoryExcel(mainId, transformUnit)
                // Success needs error_code "200" and non-null data; any other code or a null URI
                // takes the else branch, which appends the server's msg.
                if (response.error_code == "200" && response.data != null) {
                    val uri = Uri.parse(response.data)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(uri, "application/vnd.ms-excel")
                    // Starting an activity from a context that may not be an Activity requires a
                    // new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(intent)
                        exportMessage.value = "\u5bfc\u51fa\u6210\u529f\uff0c\u6b63\u5728\u6253\u5f00\u6587\u4ef6"
                    } catch (e: Exception) {
                        // No app handles the Excel type; let the user choose one for the plain URI
                        val fallbackIntent = Intent(Intent.ACTION_VIEW, uri)
                        // If this start also throws, the outer catch writes its message and the
                        // finally block still resets isExporting.
                        context.startActivity(fallbackIntent)
                        exportMessage.value = "\u5bfc\u51fa\u6210\u529f\uff0c\u8bf7\u9009\u62e9\u5e94\u7528\u6253\u5f00\u6587\u4ef6"
                    }
                } else {
                    exportMessage.value = "\u5bfc\u51fa\u5931\u8d25: " + (response.msg ?: "\u672a\u77e5\u9519\u8bef")
                }
            } catch (e: Exception) {
                exportMessage.value = "\u5bfc\u51fa\u5f02\u5e38: " + (e.message ?: "\u672a\u77e5\u9519\u8bef")
            } finally {
                isExporting.value = false
            }
        }
    }
}
