package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsInviteEmployeeScreenKt13 {

    /**
     * The confirm label uses a RowScope receiver so it drops straight into a button.
     */
    val lambda_4: @Composable RowScope.() -> Unit = {
        Text(text = "确认")
    }
}
