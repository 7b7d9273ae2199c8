package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.soldavex.scanbar.api.server.NetworkClient

internal object ComposableSingletonsInviteEmployeeScreenKt1 {

    /**
     * The title names the current user's store.
     */
    val lambda_1: @Composable () -> Unit = {
        Text(
            text = "${NetworkClient.currentUser?.storename ?: ""}-店员列表",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
