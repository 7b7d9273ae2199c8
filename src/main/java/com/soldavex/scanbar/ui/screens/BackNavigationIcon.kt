/*
 * Renders a 40 dp icon button with the default back arrow, and tapping it runs NavigateBackAction
 * on the given NavController. Its @Composable () -> Unit type lets an instance fill any composable
 * lambda slot.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

/**
 * 返回导航图标
 */
internal class BackNavigationIcon(private val navController: NavController) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = NavigateBackAction(navController),
            modifier = Modifier.size(40.dp)
        ) {
            // With contentDescription null, accessibility services announce no label for this
            // button.
            Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
        }
    }
}
