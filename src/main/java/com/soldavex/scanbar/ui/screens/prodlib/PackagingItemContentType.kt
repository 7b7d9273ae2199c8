/*
 * Returns a content-type lambda that bounds-checks the index against items and then always yields
 * null.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.Composable
import com.soldavex.scanbar.api.server.PackagingItem

@Composable
fun PackagingItemContentType(items: List<PackagingItem>) : (Int) -> Any? {
    return { index ->
        items[index]
        null
    }
}
