/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.soldavex.scanbar.ui.screens.prodlib

internal object ProductItemNoOpCleanUp : Function0<Unit> {
    override fun invoke() {
        // 空操作
    }
}
