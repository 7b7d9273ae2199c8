package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object PackagingListTitle {
    @Composable
    operator fun invoke() {
        // White bold 18.sp mirrors PackagingEditScreenContent.title, so both headings share one style.
        Text(
            text = "包装数量转换配置表",
            fontSize = 18.sp,
            color = Color.White,
            fontWeight = FontWeight.Bold
        )
    }
}
