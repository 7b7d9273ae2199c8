package com.soldavex.scanbar.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Holds one shared lambda; reassigning backIcon changes the icon for every later reader.
 */
object WebViewScreenContent {
    // Back-arrow icon for the web view's top bar
    internal var backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "返回",
            tint = Color.White,
        )
    }
}
