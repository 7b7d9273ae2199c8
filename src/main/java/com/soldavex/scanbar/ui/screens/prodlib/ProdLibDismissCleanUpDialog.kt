/*
 * Closes the clear-all confirmation dialog only. Nothing is deleted, and the sheet and list stay
 * untouched.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

/**
 * 关闭清空确认对话框
 */
internal class ProdLibDismissCleanUpDialog(private val showCleanUpDialog: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        setShowCleanUpDialog(showCleanUpDialog, false)
    }
}
