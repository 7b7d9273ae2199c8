/*
 * Sets launchSingleTop so navigating to the current top destination doesn't push a duplicate.
 */
package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavOptionsBuilder

object PDBDetailsNavigateSingleTop : (NavOptionsBuilder) -> Unit {

    override fun invoke(options: NavOptionsBuilder) {
        options.launchSingleTop = true
    }
}
