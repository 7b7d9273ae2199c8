/*
 * Composes WebViewScreen for the "url" navigation argument, which is passed on exactly as
 * received, with no decoding done here.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.WebViewScreen

/**
 * WebView路由
 */
class WebViewRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // If the arguments bundle or the "url" key is absent, this yields an empty string rather
        // than null.
        val url = backStackEntry.arguments?.getString("url") ?: ""
        WebViewScreen(navController, url)
    }
}
