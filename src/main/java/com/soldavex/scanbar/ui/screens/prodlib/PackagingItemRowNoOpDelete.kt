/*
 * Stateless singleton callback; invoking it returns at once and changes nothing.
 */
package com.soldavex.scanbar.ui.screens.prodlib

internal object PackagingItemRowNoOpDelete : () -> Unit {
    override fun invoke() {
    }
}
