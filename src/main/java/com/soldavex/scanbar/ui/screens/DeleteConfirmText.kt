/*
 * Builds the removal prompt from curEmployee's nickname, so curEmployee must be non-null whenever
 * this text is composed.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.Employee

@Composable
internal fun DeleteConfirmText(
    curEmployee: MutableState<Employee?>
) {
    // 对话框内容
    Text("确定要移除 ${curEmployee.value!!.nickname} 吗？移除后，该店员录入的数据仍在店铺中，不会丢失。")
}
