/*
 * Opens a fixed privacy policy page in WebViewScreen, passing the page address in encoded form
 * along with a fixed title.
 */
package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.soldavex.scanbar.ui.screens.WebViewScreen
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * 隐私政策路由
 */
class PrivacyPolicyRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // URLEncoder applies form encoding in UTF-8, so each ":" becomes "%3A" and each "/"
        // becomes "%2F" before the value reaches the screen.
        val encodedUrl = URLEncoder.encode(
            "https://privacy.example:11111/pages/scanbar/privacy_policy.html",
            StandardCharsets.UTF_8.name()
        )
        WebViewScreen(navController, encodedUrl, "隐私政策")
    }
}
