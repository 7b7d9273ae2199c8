/*
 * A shared no-argument callback that does nothing when invoked.
 */
package com.soldavex.scanbar.ui.layout

internal object PreviewSingleTextSelectorNoop : () -> Unit {
    override fun invoke() {}
}
