/*
 * Opens the settings route for mainId, built as "pd_settings/" followed by the id.
 */
package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavController

class NavigateToPdSettings(
    private val navController: NavController,
    private val mainId: String,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("pd_settings/$mainId")
    }
}
