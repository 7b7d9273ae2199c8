package com.soldavex.scanbar.api.server

/**
 * 店员相关 API 调用
 */
object EmployeeService {

    /**
     * 获取店员列表
     * POST /api/employee/getEmployee
     */
    suspend fun getEmployee(): EmployeeResponse = post("getEmployee")

    /**
     * 按用户编号或手机号查询用户
     * POST /api/employee/searchEmployee
     */
    suspend fun searchEmployee(query: String): InviteQueryUserResponse = post("searchEmployee", "query" to query)

    /**
     * 添加店员
     * POST /api/employee/addEmployee
     */
    suspend fun addEmployee(usercode: String): BaseResponse = post("addEmployee", "usercode" to usercode)

    /**
     * 移除店员
     * POST /api/employee/deleteEmployee
     */
    suspend fun DeleteEmployee(msgid: String): BaseResponse = post("deleteEmployee", "msgid" to msgid)

    /**
     * 修改店员昵称
     * POST /api/employee/editNickname
     */
    suspend fun EditNickname(msgid: String, name: String): BaseResponse =
        post("editNickname", "msgid" to msgid, "nickname" to name)

    /**
     * 带 storeid 与 token 的表单请求；token 过期时刷新后重试，最多四次
     */
    private suspend inline fun <reified T> post(action: String, vararg fields: Pair<String, String>): T =
        postForm("employee/$action", *fields)
}
