/*
 * Draws a 24 dp square filled with the given color and centres a short label on it, with a 2 dp
 * gap on each horizontal side.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 标题栏上的彩色小方块，中间显示数字
 */
@Composable
fun ColorSquare(color: Color, label: String) {
    // Padding comes before size, so the 2 dp gap lies outside the 24 dp square and the background
    // covers only the square.
    Box(
        modifier = Modifier.padding(horizontal = 2.dp).size(24.dp).background(color),
        contentAlignment = Alignment.Center
    ) {
        // The label is always black at 10 sp, whatever color is passed in.
        Text(text = label, color = Color.Black, fontSize = 10.sp)
    }
}
