/*
 * Shows a tappable tile with a 28 dp image above a 12 sp caption, both centred horizontally. A tap
 * anywhere in the tile calls onClick.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 盘点明细页的功能按钮：上图标、下文字
 */
@Composable
fun FunctionButton(imgId: Int, text: String, onClick: () -> Unit) {
    // clickable comes before padding, so the 4 dp padding is part of the touch area.
    Column(
        modifier = Modifier.clickable(onClick = onClick).padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The caption text also serves as the image's contentDescription, so screen readers hear
        // the same words.
        Image(painter = painterResource(imgId), contentDescription = text, modifier = Modifier.size(28.dp))
        Text(text = text, fontSize = 12.sp)
    }
}
