/*
 * Click handler that passes the context, the shared sheet-visibility flag and
 * PackagingService.TemplateUrl to downloadTemplate.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PackagingService

class DownloadTemplateAction(private val context: Context, private val showSheet: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        downloadTemplate(context, showSheet, PackagingService.TemplateUrl)
    }
}
