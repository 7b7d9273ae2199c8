/*
 * Hides the tips by setting the shared flag to false when invoked as a plain callback.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState

internal class HideTipsAction(private val showTips: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showTips.value = false
    }
}
