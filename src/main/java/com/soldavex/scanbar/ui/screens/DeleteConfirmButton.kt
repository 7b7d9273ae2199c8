/*
 * Renders the confirm button of the employee removal dialog. A click hides the dialog, then in the
 * given scope asks EmployeeService to delete curEmployee by its msgid. On success it reloads the
 * employee list, and failures go to the snackbar. curEmployee must be non-null when the coroutine
 * starts.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.Employee
import com.soldavex.scanbar.api.server.EmployeeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun DeleteConfirmButton(showDeleteConfirmDialog: MutableState<Boolean>,
                                snackbarHostState: SnackbarHostState,
                                curEmployee: MutableState<Employee?>,
                                employees: MutableState<List<Employee>>,
                                coroutineScope: CoroutineScope) {
    TextButton(
        onClick = {
            showDeleteConfirmDialog.value = false
            // 在这里执行删除操作
            coroutineScope.launch {
                try {
                    // curEmployee is read when the coroutine runs, so it is cleared only after the
                    // request below.
                    val response =
                        EmployeeService.DeleteEmployee(curEmployee.value!!.msgid)
                    // Success is the string "200" in error_code; any other code shows the server's
                    // msg, and a failed reload keeps the old list silently.
                    if (response.error_code == "200") {
                        // 成功，刷新列表
                        val listResp = EmployeeService.getEmployee()
                        if (listResp.error_code == "200") {
                            employees.value = listResp.data
                        }
                    } else {
                        snackbarHostState.showSnackbar("移除失败: ${response.msg}")
                    }
                } catch (e: Exception) {
                    snackbarHostState.showSnackbar("移除失败: ${e.message}")
                }
                // Reached after success, error code or caught exception alike, so the selection is
                // always cleared.
                curEmployee.value = null
            }
        }) {
        Text("确定")
    }
}
