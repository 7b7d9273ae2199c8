/*
 * Imports the file at uri into the bill identified by waitBillId as a suspending function. It
 * shows a start toast and calls PDBDetailsServer.importDPDFile. Only an error_code of "200" shows
 * success and calls loadData; any other code or any thrown exception ends in a failure toast, and
 * nothing is rethrown to the caller.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast

import com.soldavex.scanbar.api.server.PDBDetailsServer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class DPDFilePickerImport(
  private val context: Context,
  private val uri: Uri,
  private val waitBillId: String,
  private val loadData: () -> Job
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(scope: CoroutineScope) {
    try {
            // 导入文件
            Toast.makeText(context, "开始导入文件...", Toast.LENGTH_SHORT).show()

            Log.d("DPD", "带盘单导入文件URI: $uri")
            val response = PDBDetailsServer.importDPDFile(context, uri, waitBillId)

            if (response.error_code == "200") {
                Toast.makeText(context, "导入成功", Toast.LENGTH_SHORT).show()
                // The returned Job is not awaited, so this method can finish before the refresh
                // completes.
                loadData() // 重新加载数据
            } else {
                Toast.makeText(context, "导入失败: ${response.msg}", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e("DPD", "导入异常", e)
            Toast.makeText(context, "导入异常: ${e.message}", Toast.LENGTH_SHORT).show()
        }
  }
}
