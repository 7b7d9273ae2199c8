/*
 * Callable that writes true into a shared sheet-visibility flag; calling it again leaves the flag
 * true.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class ProdLibShowSheet(
    private val showSheetState: MutableState<Boolean>
) : () -> Unit {
    private var showSheet by showSheetState

    override fun invoke() {
        showSheet = true
    }
}
