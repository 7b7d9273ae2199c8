/*
 * Stores each text value it receives into the box unit state, so Compose recomposes whatever reads
 * it.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private class BoxUnitChangeHandler(
    private val boxUnit: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        boxUnit.value = value
    }
}
