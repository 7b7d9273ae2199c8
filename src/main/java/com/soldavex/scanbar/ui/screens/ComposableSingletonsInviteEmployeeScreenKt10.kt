package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsInviteEmployeeScreenKt10 {

    /**
     * The RowScope receiver fits a button content slot. The label reads "join team".
     */
    val lambda_18: @Composable RowScope.() -> Unit = {
        Text(text = "加入团队")
    }
}
