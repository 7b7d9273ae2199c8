/*
 * Closes the add-employee dialog by clearing its visibility flag, so it can be passed anywhere a
 * no-argument callback is expected.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

/**
 * 关闭添加员工对话框
 */
internal class DismissAddEmployeeDialog(private val showAddEmployeeDialog: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAddEmployeeDialog.value = false
    }
}
