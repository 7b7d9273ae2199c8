/*
 * Single shared edit callback, usable as () -> Unit, that does nothing.
 */
package com.soldavex.scanbar.ui.screens.prodlib

internal object ProductItemNoOpEdit : Function0<Unit> {
    override fun invoke() {
        // 空操作
    }
}
