/*
 * Adds one bordered, clickable text cell to a lazy grid for each string in the list, and reports
 * the tapped string through the callback. The grid calls invoke to register these cells.
 */
package com.soldavex.scanbar.ui.layout

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class SingleTextSelectorGridContent(
    private val currentShelves: List<String>,
    private val onSelected: (String) -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(grid: LazyGridScope) {
        // Every cell shares the null content type, so cells can be reused for one another. An
        // empty list adds no cells.
        grid.items(
            count = currentShelves.size,
            contentType = { null }
        ) { index ->
            val shelf = currentShelves[index]
            // Clipping before clickable keeps the touch ripple inside the rounded corners. Padding
            // applied last puts the space inside the border.
            val modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .border(
                    width = 1.dp,
                    color = Color.LightGray,
                    shape = RoundedCornerShape(8.dp)
                )
                .clickable {
                    onSelected(shelf)
                }
                .padding(8.dp)

            Text(
                text = shelf,
                modifier = modifier,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}
