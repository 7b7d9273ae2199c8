/*
 * Opens pd_manu_add; launchSingleTop keeps another copy off the stack when that route is already
 * on top.
 */
package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavController

class ManuAddAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate("pd_manu_add") { launchSingleTop = true }
    }
}
