package com.soldavex.scanbar.api.server

//-------------------------------------------员工-------------------------------------------------
data class EmployeeResponse(
    val biz_code: String?,
    val error_code: String,
    val msg: String,
    val data: List<Employee>
)
