/*
 * Returns a callback that opens the bottom sheet by setting the shared showSheet state to true.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun ShowSheetAction(
    showSheet: MutableState<Boolean>
) : () -> Unit {
    return {
        // 显示底部弹出菜单
        showSheet.value = true
    }
}
