/*
 * Wraps composable content in MaterialTheme with one fixed light color scheme. Colors not set in
 * LightColorScheme keep the lightColorScheme defaults.
 */
package com.soldavex.scanbar.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// 定义应用的颜色方案
private val LightColorScheme = lightColorScheme(
    primary = Color(0xFF6200EE),
    onPrimary = Color.White,
    secondary = Color(0xFF03DAC6),
    onSecondary = Color.Black,
    background = Color.White,
    onBackground = Color.Black,
    surface = Color.White,
    onSurface = Color.Black
)

// 创建应用主题
@Composable
fun ScanBarTheme(content: @Composable () -> Unit) {
    // Every call uses this same scheme, whatever the system dark-mode setting.
    MaterialTheme(
        colorScheme = LightColorScheme,
        content = content
    )
}
