/*
 * Pops one destination off the NavController's back stack and ignores the Boolean result of
 * popBackStack.
 */
package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavController

/**
 * 返回导航动作
 */
internal class NavigateBackAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.popBackStack()
    }
}
