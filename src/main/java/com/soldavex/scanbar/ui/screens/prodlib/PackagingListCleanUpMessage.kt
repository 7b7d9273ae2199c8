/*
 * A composable object whose invoke shows a fixed confirmation text with a 20.sp line height.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal object PackagingListCleanUpMessage {
    @Composable
    operator fun invoke() {
        Text(text = "确定要清空所有包装转换配置数据吗？", lineHeight = 20.sp)
    }
}
