/*
 * Wraps the bill endpoints under checkMultiple/ through postForm, so each call carries the store
 * id and token and retries on token expiry. The higher-level helpers turn non-"200" codes into
 * exceptions or failures. createBill chains addBill with a fresh getBillList, and updateBillName
 * returns a copied bill without refetching.
 */
package com.soldavex.scanbar.api.server

import com.soldavex.scanbar.api.model.DefaultBillResponse

/**
 * 盘点单相关 API 调用（列表、新建、重命名、盘点明细分页）
 */
object PDBBillServer {

    /**
     * 获取盘点单列表，失败时抛出异常
     * POST /api/checkMultiple/getBillList
     */
    suspend fun getBillList(): List<Bill> {
        // Any postForm exception, such as missing credentials or a failed refresh, propagates
        // unchanged.
        val response = post<BillListResponse>("getBillList")
        if (response.error_code != "200") throw Exception(response.msg)
        // A "200" response with null data becomes an empty list.
        return response.data ?: emptyList()
    }

    /**
     * 新建盘点单（同时生成盘点明细 main_id 与待盘单 wait_bill_id）
     * POST /api/checkMultiple/addBill
     */
    suspend fun addBill(name: String, isMerge: Boolean, isScanOnlyProdLib: Boolean): DefaultBillResponse =
        post("addBill", "name" to name, "is_merge" to isMerge.toString(), "is_scan_only_prodlib" to isScanOnlyProdLib.toString())

    /** 新建盘点单并返回新单据，失败时抛出异常 */
    suspend fun createBill(name: String, isMerge: Boolean = false, isScanOnlyProdLib: Boolean = false): Bill {
        val response = addBill(name, isMerge, isScanOnlyProdLib)
        if (response.error_code != "200") throw Exception(response.msg)
        // This refetches the whole list and matches main_id against doingMID; first throws
        // NoSuchElementException if no bill matches.
        return getBillList().first { it.main_id == response.doingMID }
    }

    /**
     * 修改盘点单名称
     * POST /api/checkMultiple/renameBill
     */
    suspend fun renameBill(mainId: String, name: String): BaseResponse =
        post("renameBill", "mid" to mainId, "name" to name)

    /** 修改盘点单名称，成功时返回改名后的单据 */
    suspend fun updateBillName(bill: Bill, newName: String): Result<Bill> {
        val response = renameBill(bill.main_id, newName)
        // On success only name changes in the copy; all other fields keep the values the caller
        // passed in.
        return if (response.error_code == "200") Result.success(bill.copy(name = newName))
        else Result.failure(Exception(response.msg))
    }

    /**
     * 分页获取盘点明细；om 为 true 时取团队全部成员的明细，否则只取本人的
     * POST /api/checkMultiple/getBillPageData
     */
    suspend fun getBillPageData(mainId: String, pageIndex: Int, pageSize: Int, om: Boolean, keyWord: String?): BillPageResponse =
        post("getBillPageData", "mid" to mainId, "pageIndex" to pageIndex.toString(), "pageSize" to pageSize.toString(),
            "om" to om.toString(), "keyWord" to (keyWord ?: ""))

    // 与 PDBDetailsServer 相同的请求方式：表单 POST、token 头，token 过期时刷新后重试，最多四次
    private suspend inline fun <reified T> post(action: String, vararg fields: Pair<String, String>): T =
        postForm("checkMultiple/$action", *fields)
}
