/*
 * A composable object whose invoke takes a RowScope argument and shows one fixed label text.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object PackagingListOkLabel {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(text = "确定")
    }
}
