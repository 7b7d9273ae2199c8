/*
 * Adapts an (index, item) key function into an index-only key lambda over items.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.Composable
import com.soldavex.scanbar.api.server.PackagingItem

@Composable
fun PackagingItemKey(
    items: List<PackagingItem>,
    key: (Int, PackagingItem) -> Any
) : (Int) -> Any {
    return { index -> key(index, items[index]) }
}
