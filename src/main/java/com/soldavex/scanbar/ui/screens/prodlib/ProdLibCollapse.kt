/*
 * Callable that writes false into a shared expanded flag; repeated calls leave it false.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

class ProdLibCollapse(
    private val expandedState: MutableState<Boolean>
) : () -> Unit {
    /**
     * Reads and writes go straight through expandedState.
     */
    private var expanded by expandedState

    override fun invoke() {
        expanded = false
    }
}
