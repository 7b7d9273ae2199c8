/*
 * Single shared delete callback, usable as () -> Unit, that does nothing.
 */
package com.soldavex.scanbar.ui.screens.prodlib

internal object ProductItemNoOpDelete : Function0<Unit> {
    override fun invoke() {
        // 空操作
    }
}
