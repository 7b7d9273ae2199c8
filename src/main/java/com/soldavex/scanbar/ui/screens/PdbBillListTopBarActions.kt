/*
 * Top-bar action for the bill list: a plus icon whose only effect is to set the shared flag to
 * true. The caller watches that flag to show the add dialog and must set it back to false itself.
 * The RowScope receiver limits use to row slots such as TopAppBar actions.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.soldavex.scanbar.R

// 盘点单列表标题栏：新建盘点单按钮，打开新建对话框
@Composable
fun RowScope.TopBarActions(isAddDialogVisible: MutableState<Boolean>) {
    IconButton(onClick = { isAddDialogVisible.value = true }) {
        // The description comes from a string resource, so it follows the device language.
        Icon(Icons.Default.Add, contentDescription = stringResource(R.string.add_bill))
    }
}
