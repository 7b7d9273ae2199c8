/*
 * Click handler that navigates to the edit route, putting the product id after "prod_edit/".
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.navigation.NavController
import com.soldavex.scanbar.api.server.PriceSheetItem

internal class ProdLibEditAction(
    private val navController: NavController,
    private val product: PriceSheetItem
) : () -> Unit {
    override fun invoke() {
        navController.navigate("prod_edit/${product.id}")
    }
}
