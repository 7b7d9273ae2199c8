/*
 * Navigates to the dpd route built from the two ids in order; for example, mainId A and waitBillId
 * B give dpd/A/B.
 */
package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavController

class DpdAction(private val navController: NavController, private val mainId: String, private val waitBillId: String) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("dpd/" + mainId + '/' + waitBillId)
    }
}
