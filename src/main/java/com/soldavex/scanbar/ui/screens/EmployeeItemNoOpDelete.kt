/*
 * Supplies a delete callback for employee items that ignores the employee it receives.
 */
package com.soldavex.scanbar.ui.screens

import com.soldavex.scanbar.api.server.Employee

internal object EmployeeItemNoOpDelete : (Employee) -> Unit {
    override fun invoke(employee: Employee) {
        // do nothing
    }
}
