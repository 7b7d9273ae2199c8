/*
 * Opens the system file picker and asks for an Excel file by toast. If launching throws, the error
 * is logged and shown in a toast instead.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher

/**
 * 选择文件按钮点击
 */
internal class ProdLibPickFileClick(private val filePickerLauncher: ManagedActivityResultLauncher<String, Uri?>, private val context: Context) : Function0<Unit> {
    override fun invoke() {
        try {
            Log.e("DPDScreen", "Launch file picker ")
            filePickerLauncher.launch("*/*")
            Toast.makeText(context, "请选择Excel文件(.xls)", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Log.e("DPDScreen", "Launch file picker error", e)
            Toast.makeText(context, "打开文件选择器失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
