/*
 * Renders the current dpdItems list as lazy-list rows, one per item. Each row shows a 1-based
 * number, name plus code, location and stock count. Rows alternate white and light grey by index.
 * The weights 0.2, 0.5, 0.3 and 0.2 add up to 1.2, so the columns take 1/6, 5/12, 1/4 and 1/6 of
 * the row's width.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.soldavex.scanbar.api.server.DPDItem

internal class DPDListContent(
  private val dpdItems: MutableState<List<DPDItem>>
) : (LazyListScope) -> Unit {
  public override operator fun invoke(scope: LazyListScope) {
    // The list is read once, so every row lambda indexes the same snapshot taken when this content
    // is built.
    val itemList: List<DPDItem> = dpdItems.value
    // Keys and content types are null, so items are identified only by position. Reordering the
    // list therefore reuses rows by index.
    scope.items(itemList.size, null,  { index -> null }) { index ->
        val item: DPDItem = itemList.get(index)
        Row(
              modifier = Modifier.fillMaxWidth()
                  .padding(horizontal = 8.dp, vertical = 4.dp)
                  .background(if (index % 2 == 0) Color.White else Color(0xFFF0F0F0),
                  RoundedCornerShape(4.dp))
                  .padding(vertical = 8.dp),
              horizontalArrangement = Arrangement.Start,
              verticalAlignment = Alignment.CenterVertically
            ) {
              Text(
                text = (index + 1).toString(),
                modifier = Modifier.weight(0.2f).padding(horizontal = 4.dp),
                textAlign = TextAlign.Center
              )
              // Name and code are joined with no separator, so "Bolt" and "B12" show as "BoltB12".
              Text(
                text = item.goodsname + item.goodscode,
                modifier = Modifier.weight(0.5f).padding(horizontal = 4.dp),
                textAlign = TextAlign.Center
              )
              // A null location shows as an empty cell and a null stockcount shows as "0".
              Text(
                text = item.location ?: "",
                modifier = Modifier.weight(0.3f).padding(horizontal = 4.dp),
                textAlign = TextAlign.Center
              )
              Text(
                    text = (item.stockcount ?: 0).toString(),
                    modifier = Modifier.weight(0.2f).padding(horizontal = 4.dp),
                    textAlign = TextAlign.Center
                )
            }
    }
  }
}
