/*
 * Wraps the packaging-conversion endpoints. Every call except import posts a form through postForm
 * under packaging/, and import uploads through importFile, so all of them share the store-id,
 * token and token-refresh handling. savePackagingItem sends each field of the item through
 * formFields.
 */
package com.soldavex.scanbar.api.server

import android.content.Context
import android.net.Uri

/**
 * 包装数量转换配置相关 API 调用
 */
object PackagingService {

    /**
     * A full download address kept as a constant for callers; the calls here pass only a path to
     * postForm.
     */
    const val TemplateUrl =
        "https://inventory.example:11111/excel/download/template/包装转换导入模板V1.xls"

    /**
     * 分页获取包装转换配置
     * POST /api/packaging/getPage
     */
    suspend fun getPageData(pageIndex: Int, pageSize: Int, keyword: String): PackagingPageResponse =
        postForm("packaging/getPage", "pageIndex" to "$pageIndex", "pageSize" to "$pageSize", "keyword" to keyword)

    /**
     * 获取包装转换配置详情
     * POST /api/packaging/getDetail
     */
    suspend fun getPackagingItemDetails(id: Int): PackagingItemResponse = postForm("packaging/getDetail", "id" to "$id")

    /**
     * 保存包装转换配置（id 小于等于 0 为新增）
     * POST /api/packaging/save
     */
    suspend fun savePackagingItem(item: PackagingItem): BaseResponse = postForm("packaging/save", *formFields(item))

    /**
     * 删除包装转换配置
     * POST /api/packaging/delete
     */
    suspend fun delete(id: Int): BaseResponse = postForm("packaging/delete", "id" to "$id")

    /**
     * 清空包装转换配置
     * POST /api/packaging/deleteAll
     */
    suspend fun deleteAll(): BaseResponse = postForm("packaging/deleteAll")

    /**
     * 导入包装转换配置文件
     * POST /api/packaging/import
     */
    suspend fun import_(context: Context, uri: Uri): BaseResponse = importFile("packaging/import", context, uri)
}
