/*
 * Starts the template download. It passes the service's template URL to the download helper, along
 * with the context and sheet state.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.ProdLibService

/**
 * 下载模版按钮点击
 */
internal class ProdLibDownloadTemplateClick(private val context: Context, private val showSheet: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        downloadTemplate(context, showSheet, ProdLibService.TemplateUrl)
    }
}
