/*
 * Callable that navigates to the prod_edit route with -1 as its argument.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.navigation.NavController

class ProdLibOpenEdit(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate("prod_edit/-1")
    }
}
