package com.soldavex.scanbar.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsInviteEmployeeScreenKt12 {

    /**
     * Screen readers announce "add clerk" for this icon. The white tint assumes a dark background.
     */
    val lambda_3: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "添加店员",
            tint = Color.White
        )
    }
}
