/*
 * A shared string callback that ignores the value it receives.
 */
package com.soldavex.scanbar.ui.layout

internal object PreviewSingleTextSelectorSelected : (String) -> Unit {
    override fun invoke(value: String) {}
}
