/*
 * Callable that writes true into a shared expanded flag, mirroring ProdLibCollapse.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class ProdLibExpand(
    private val expandedState: MutableState<Boolean>
) : () -> Unit {
    /**
     * Reads and writes go straight through expandedState.
     */
    private var expanded by expandedState

    override fun invoke() {
        expanded = true
    }
}
