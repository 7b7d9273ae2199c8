/*
 * Fills a lazy list with one employee row per entry of the shared employee list state, and links
 * each row's delete and nickname-edit actions to dialogs.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState

import com.soldavex.scanbar.api.server.Employee

// ==================== 员工列表内容 ====================
private class EmployeeListContent(
    private val employees: MutableState<List<Employee>>,
    private val curEmployee: MutableState<Employee>,
    private val showDeleteConfirmDialog: MutableState<Boolean>,
    private val showEditDialog: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) = with(lazyColumn) {
        // Both callbacks set the current employee before raising their dialog flag, so the dialog
        // that opens shows the row that was acted on.
        items(employees.value) { employee ->
            EmployeeItem(
                employee = employee,
                onDelete = {
                    curEmployee.value = it
                    showDeleteConfirmDialog.value = true
                },
                onUpdateNickname = {
                    curEmployee.value = it
                    showEditDialog.value = true
                }
            )
        }
    }
}
