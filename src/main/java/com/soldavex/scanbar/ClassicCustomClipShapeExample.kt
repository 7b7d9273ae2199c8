/*
 * Draws one fixed 96dp block with its corners cut by 24dp, as a standalone example of clipping a
 * composable to a shape.
 */
package com.soldavex.scanbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 自定义裁剪形状示例：一个切角的色块
 */
@Composable
fun ClassicCustomClipShapeExample() {
    // Clip comes before background, so the fill is painted only inside the cut outline.
    Box(
        modifier = Modifier
            .size(96.dp)
            .clip(CutCornerShape(24.dp))
            .background(Color(0xFF4169E1))
    )
}
