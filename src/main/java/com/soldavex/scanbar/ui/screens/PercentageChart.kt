/*
 * Draws the three result shares as a pie over a light gray disc, then lists each share as colored
 * text. Values are percentages in the 0–100 range; reading each State's value during composition
 * makes the chart redraw whenever one changes. The labels use percentText, shared with the
 * progress chart.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 盘点结果占比图：已盘商品中正常、盘盈、盘亏各占的百分比，画成一个饼图
 */
@Composable
fun PercentageChart(normal: State<Float>, surplus: State<Float>, shortage: State<Float>) {
    // 颜色与下方明细的颜色一致：正常蓝、盘盈绿、盘亏红
    val parts = listOf(
        Triple("正常", normal.value, Color.Blue),
        Triple("盘盈", surplus.value, Color.Green),
        Triple("盘亏", shortage.value, Color.Red)
    )
    Column(
        modifier = Modifier.fillMaxSize().padding(8.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "盘点结果", fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Canvas(modifier = Modifier.size(56.dp)) {
            drawCircle(Color.LightGray)
            // Slices start at -90 degrees, the 12 o'clock position, and run clockwise; each sweeps
            // 360 × value / 100. Example: normal 50, surplus 25, shortage 10 gives normal -90→90,
            // surplus 90→180, shortage 180→216, and the gray disc shows through for the last 14%;
            // a sum above 100 makes slices overlap.
            var start = -90f
            for ((_, value, color) in parts) {
                // useCenter is true, so each arc is closed to the center as a pie wedge rather
                // than drawn as a ring segment.
                drawArc(color, start, 360f * value / 100f, true)
                start += 360f * value / 100f
            }
        }
        for ((label, value, color) in parts) {
            Text(text = "$label ${percentText(value)}", fontSize = 11.sp, color = color)
        }
    }
}
