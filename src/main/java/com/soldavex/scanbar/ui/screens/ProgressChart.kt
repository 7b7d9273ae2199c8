/*
 * Draws inventory progress as a ring: a full light gray track with a blue arc on top for the
 * counted share, plus two text lines. Both inputs are percentages in the 0–100 range, read from
 * State so the ring redraws on change. percentText formats one decimal with a percent sign, for
 * example 33.333 becomes "33.3%", and it follows the default locale, so some locales show a
 * decimal comma.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 盘点进度图：已盘与未盘所占的百分比，画成一个圆环
 */
@Composable
fun ProgressChart(progress: State<Float>, remaining: State<Float>) {
    Column(
        modifier = Modifier.fillMaxSize().padding(8.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text = "盘点进度", fontSize = 12.sp, fontWeight = FontWeight.Bold)
        Box(modifier = Modifier.size(64.dp), contentAlignment = Alignment.Center) {
            Canvas(modifier = Modifier.fillMaxSize()) {
                // The stroke width is given in dp and converted to pixels for the current density,
                // so the ring looks equally thick on every screen.
                val stroke = Stroke(width = 8.dp.toPx())
                drawArc(Color.LightGray, -90f, 360f, false, style = stroke)
                // Starts at 12 o'clock and sweeps clockwise; example: progress 25 gives a
                // 90-degree arc ending at 3 o'clock, and 100 closes the ring.
                drawArc(Color(0xFF4169E1), -90f, 360f * progress.value / 100f, false, style = stroke)
            }
            Text(text = percentText(progress.value), fontSize = 11.sp)
        }
        Text(text = "已盘 ${percentText(progress.value)}", fontSize = 11.sp, color = Color(0xFF4169E1))
        // The remaining value is passed in and shown as given; it is not computed as 100 minus
        // progress here.
        Text(text = "未盘 ${percentText(remaining.value)}", fontSize = 11.sp, color = Color.Gray)
    }
}

/** 百分比文字，保留一位小数 */
internal fun percentText(value: Float) = "%.1f%%".format(value)
