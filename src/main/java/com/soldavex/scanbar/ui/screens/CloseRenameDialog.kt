/*
 * Closes the rename dialog by setting its shared visibility flag to false; nothing else changes.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

/**
 * 关闭重命名对话框回调
 */
private class CloseRenameDialog(
    private val showRenameDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRenameDialog.value = false
    }
}
