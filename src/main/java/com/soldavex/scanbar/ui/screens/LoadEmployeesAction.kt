/*
 * Fetches the employee list in a coroutine and publishes the outcome into three shared states: the
 * loading flag, the error message and the employee list.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.Employee
import com.soldavex.scanbar.api.server.EmployeeService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LoadEmployeesAction(private val coroutineScope: CoroutineScope, private val isLoading: MutableState<Boolean>, private val errorMessage: MutableState<String?>, private val employees: MutableState<List<Employee>>) : () -> Unit {
    override fun invoke() {
        coroutineScope.launch {
            try {
                isLoading.value = true
                // Clearing the old error first means a retry hides the previous message while the
                // request runs.
                errorMessage.value = null
                val response = EmployeeService.getEmployee()

                // Success is recognised only by the string code "200". Any other code keeps the
                // previous list and shows the server message instead.
                if (response.error_code == "200") {
                    employees.value = response.data
                    isLoading.value = false
                } else {
                    errorMessage.value = response.msg
                    isLoading.value = false
                }
            } catch (e: Exception) {
                // A thrown exception also ends loading and shows the exception message as the
                // error, which may be null.
                errorMessage.value = e.message
                isLoading.value = false
            }
        }
    }
}
