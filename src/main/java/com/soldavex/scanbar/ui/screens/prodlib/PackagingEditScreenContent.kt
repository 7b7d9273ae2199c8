/*
 * Keeps the screen's title, back icon, save, back and scan labels and two scan buttons as mutable
 * composable lambdas. Code in the same module can reassign any slot before the screen composes.
 * Each slot then renders its current content.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object PackagingEditScreenContent {
    internal var title: @Composable () -> Unit = { Text("添加包装配置项", fontSize = 18.sp, color = Color.White, fontWeight = FontWeight.Bold) }

    internal var backIcon: @Composable () -> Unit = { Icon(Icons.Default.ArrowBack, "返回", tint = Color.White) }

    /**
     * The RowScope receiver means this label can only be invoked where a RowScope is available,
     * such as Row-based button content.
     */
    internal var saveLabel: @Composable RowScope.() -> Unit = { Text("保存", color = Color.White, fontSize = 18.sp) }

    internal var backLabel: @Composable RowScope.() -> Unit = {
        Text(
            "返回",
        )
    }

    /**
     * Both scan buttons pass an empty lambda to ScanButton, so its behavior comes from ScanButton
     * itself or from whatever replaces this slot.
     */
    internal var boxBarcodeScanButton: @Composable () -> Unit = {
        ScanButton({ })
    }

    internal var itemBarcodeScanButton: @Composable () -> Unit = { ScanButton({ }) }

    internal var scanLabel: @Composable RowScope.() -> Unit = {
        Text(
            "扫码",
            fontWeight = FontWeight.Bold,
        )
    }
}
