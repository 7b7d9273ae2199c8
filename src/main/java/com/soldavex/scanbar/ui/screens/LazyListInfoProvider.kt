/*
 * Returns the list state's layout info as it stands when invoked, rather than a value captured at
 * construction.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState

class LazyListInfoProvider(private val listState: LazyListState) : Function0<LazyListLayoutInfo> {
    override fun invoke(): LazyListLayoutInfo {
        return listState.layoutInfo
    }
}
