/*
 * Navigates to pdb_statistics with mainId then waitBillId as path segments; for example, A and B
 * give pdb_statistics/A/B.
 */
package com.soldavex.scanbar.ui.screens

import androidx.navigation.NavController

class StatisticsAction(private val navController: NavController, private val mainId: String, private val waitBillId: String) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("pdb_statistics/" + mainId + '/' + waitBillId)
    }
}
