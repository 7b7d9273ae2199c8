/*
 * Composable back button for a top bar. It draws the default back arrow inside an IconButton, and
 * each tap pops the given NavController's back stack.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

// 辅助类：替代 lambda 提供导航图标内容
private class NavIconContent(private val navController: NavController) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = { navController.popBackStack() }) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = null
            )
        }
    }
}
