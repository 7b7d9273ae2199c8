/*
 * Sets the flag that shows the clear-all confirmation dialog. Nothing is deleted here.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

/**
 * 清空按钮点击
 */
internal class ProdLibShowCleanUpDialogClick(private val showCleanUpDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        setShowCleanUpDialog(showCleanUpDialog, true)
    }
}
