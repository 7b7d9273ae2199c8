package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsInviteEmployeeScreenKt1 {

    /**
     * The title is a fixed string, so it stays the same whatever store is shown.
     */
    val lambda_1: @Composable () -> Unit = {
        Text(
            text = "Alex的店铺-店员列表",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
