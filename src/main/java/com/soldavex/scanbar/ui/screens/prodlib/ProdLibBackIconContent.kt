package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

/**
 * 返回按钮图标
 */
internal fun ProdLibBackIconContent(navController: NavController): @Composable () -> Unit = {
    IconButton(
        onClick = { navController.popBackStack() },
        content = prodLibBackIcon()
    )
}
