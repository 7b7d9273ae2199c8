/*
 * Function object that only closes the confirm dialog by clearing its shared flag.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

// 辅助类：替代 lambda 隐藏确认对话框
internal class HideConfirmDialog(private val showConfirmDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() { showConfirmDialog.value = false }
}
