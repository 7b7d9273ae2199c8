/*
 * Keeps the employee-list screen's fixed composable pieces as lambda values in one object: a title
 * from the logged-in user's store name, back and add icons, and two button labels. With no user or
 * no store name, the title shows only the text after the dash.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.soldavex.scanbar.api.server.NetworkClient

internal object InviteEmployeeScreenContent {

    /**
     * The title names the current user's store.
     */
    val title: @Composable () -> Unit = {
        Text(
            text = "${NetworkClient.currentUser?.storename ?: ""}-店员列表",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "返回"
        )
    }

    val addEmployeeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "添加店员",
            tint = Color.White
        )
    }

    /**
     * The RowScope receiver fits the content slot of Material 3 buttons, so both labels can be
     * passed to one directly.
     */
    val confirmLabel: @Composable RowScope.() -> Unit = {
        Text(text = "确认")
    }

    val joinTeamLabel: @Composable RowScope.() -> Unit = {
        Text(text = "加入团队")
    }
}
