/*
 * Returns a callback that navigates to packaging_edit/-1; with a null navController it does
 * nothing.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
fun NewPackagingAction(
    navController: NavController?
) : () -> Unit {
    return {
        // 导航到包材编辑界面，传递 itemId = "-1"
        navController?.navigate("packaging_edit/-1")
    }
}
