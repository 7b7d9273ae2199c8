/*
 * Acts as a function value that closes the delete confirmation dialog by clearing its shared
 * visibility flag.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

// ==================== 关闭删除确认对话框 ====================
class DeleteConfirmDismiss(
    private val showDeleteConfirmDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirmDialog.value = false
    }
}
