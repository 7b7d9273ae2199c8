/*
 * A property whose getter yields a callback that does nothing when invoked.
 */
package com.soldavex.scanbar.ui.screens.prodlib

private inline val ProdItemEditNoOpAction: () -> Unit
    get() = {
}
