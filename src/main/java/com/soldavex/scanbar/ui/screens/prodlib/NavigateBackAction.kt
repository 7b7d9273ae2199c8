/*
 * Pops the back stack on click; a null controller makes it a no-op.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.navigation.NavController

class NavigateBackAction(private val navController: NavController?) : () -> Unit {
    override fun invoke() {
        navController?.popBackStack()
    }
}
