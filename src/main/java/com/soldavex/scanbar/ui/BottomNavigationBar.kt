/*
 * Shows the two top-level tabs and navigates between them, reading the current route to mark the
 * selected tab.
 */
package com.soldavex.scanbar.ui

import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState

/**
 * 底部导航栏：盘点单列表与我的
 */
@Composable
fun BottomNavigationBar(navController: NavHostController) {
    // Recomposes on every navigation, so the highlight follows back presses too.
    val current by navController.currentBackStackEntryAsState()
    val items = listOf(
        Triple(MyScreens.BillList.route, "盘点", BottomNavigationBarContent.billListIcon),
        Triple(MyScreens.Profile.route, "我的", BottomNavigationBarContent.profileIcon)
    )
    NavigationBar {
        for ((route, label, icon) in items) {
            NavigationBarItem(
                selected = current?.destination?.route == route,
                onClick = {
                    navController.navigate(route) {
                        // Pops back to the start destination while saving the popped screens'
                        // state, so tabs don't stack on each other.
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        // Tapping the current tab again does not push a second copy.
                        launchSingleTop = true
                        // Brings back the state that was saved when this tab was last left.
                        restoreState = true
                    }
                },
                icon = icon,
                label = { Text(label) }
            )
        }
    }
}
