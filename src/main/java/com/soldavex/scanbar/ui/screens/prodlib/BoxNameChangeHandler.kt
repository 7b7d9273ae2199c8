/*
 * Stores each text value it receives into the box name state, so Compose recomposes whatever reads
 * it.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private class BoxNameChangeHandler(
    private val boxName: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        boxName.value = value
    }
}
