/*
 * Reacts to a completed user invite by reloading the employee list from the server, launching the
 * request on the given coroutine scope so the caller is not blocked.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.soldavex.scanbar.api.server.Employee
import com.soldavex.scanbar.api.server.EmployeeService
import com.soldavex.scanbar.api.server.InviteQueryUserVo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ==================== 邀请用户回调 ====================
class InviteQueryUserHandler(
    private val coroutineScope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val employees: MutableState<List<Employee>>
) : (InviteQueryUserVo) -> Unit {
    override fun invoke(employee: InviteQueryUserVo) {
        // 刷新员工列表
        coroutineScope.launch {
            try {
                val response = EmployeeService.getEmployee()
                // Only a "200" code replaces the list; any other code leaves the current list
                // unchanged and shows nothing.
                if (response.error_code == "200") {
                    employees.value = response.data
                }
            } catch (e: Exception) {
                // showSnackbar suspends, so it runs here inside the launched coroutine.
                snackbarHostState.showSnackbar("刷新列表失败: ${e.message}")
            }
        }
    }
}
