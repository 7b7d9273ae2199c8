/*
 * Wraps a back-stack pop as a no-argument callback, and a null controller makes it a no-op.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.navigation.NavController

private class PopBackAction(
    private val navController: NavController?
) : Function0<Unit> {
    override fun invoke() {
        navController?.popBackStack()
    }
}
