/*
 * Sends editedName as the new nickname for curEmployee's msgid, then reloads the employee list
 * into employees when the server returns error_code "200". An error code or a caught exception is
 * shown in the snackbar instead. Being suspend, it must run from a coroutine, and curEmployee must
 * be non-null.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.Employee
import com.soldavex.scanbar.api.server.EmployeeService

internal suspend fun saveEditedNickname(
    snackbarHostState: SnackbarHostState,
    curEmployee: MutableState<Employee?>,
    editedName: MutableState<String>,
    employees: MutableState<List<Employee>>
) {
    try {
        val response =
            EmployeeService.EditNickname(
                curEmployee.value!!.msgid, editedName.value
            )
        if (response.error_code == "200") {
            // 成功，刷新列表
            val listResp = EmployeeService.getEmployee()
            if (listResp.error_code == "200") {
                employees.value = listResp.data
            }
        } else {
            snackbarHostState.showSnackbar("修改失败: ${response.msg}")
        }
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("修改失败: ${e.message}")
    }
}
