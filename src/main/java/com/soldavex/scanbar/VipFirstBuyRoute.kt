package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.soldavex.scanbar.ui.screens.VipFirstBuyScreen

internal class VipFirstBuyRoute(private val navController: NavHostController) {
    /**
     * This route reads no arguments; VipFirstBuyScreen receives the controller and a purchase
     * action that does nothing (billing is not part of this app).
     */
    @Composable
    fun invoke(backStackEntry: NavBackStackEntry) {
        VipFirstBuyScreen(navController, onPurchaseClick = {})
    }
}
