/*
 * Holds reusable composable lambdas (button labels, top-bar icons, dialog text, a progress
 * indicator and blank placeholders) as fields of one singleton object. Each lambda is built once
 * when the object initializes, so every caller passing one as a slot gets the same instance.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.soldavex.scanbar.R

object DPDScreenContent {

    /**
     * The RowScope receiver lets this be passed directly as a Material 3 button's content slot.
     */
    internal val okLabel: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }

    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * Renders nothing, for slots that must be supplied but should stay blank.
     */
    internal val emptyDialogContent: @Composable () -> Unit = {
    }

    /**
     * Asks for confirmation before clearing all pending list data, and states that already counted
     * data is left untouched.
     */
    internal val clearConfirmText: @Composable () -> Unit = {
        Text(
            text = "确定要清空所有待盘单数据吗？\n\n注意：此操作将清空所有待盘单数据，对已盘点数据不受影响。",
            lineHeight = 20.sp
        )
    }

    internal val emptyTopBarContent: @Composable () -> Unit = {
    }

    /**
     * Tinted white whatever the theme.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "返回",
            tint = Color.White
        )
    }

    internal val templateIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_template),
            contentDescription = "导入",
            tint = Color.White
        )
    }

    internal val importIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.stock_in),
            contentDescription = "导入",
            tint = Color.White
        )
    }

    internal val emptyListContent: @Composable () -> Unit = {
    }

    /**
     * Uses default size and color.
     */
    internal val loadingIndicator: @Composable () -> Unit = {
        CircularProgressIndicator()
    }
}
