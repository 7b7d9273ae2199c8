package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.TopAppBarActions(showAddEmployeeDialog: MutableState<Boolean>) {
    // Remembered per state object, so the click lambda keeps its identity across recompositions;
    // it only sets true and never toggles.
    IconButton(onClick = remember(showAddEmployeeDialog) { { showAddEmployeeDialog.value = true } }, modifier = Modifier.size(24.dp), content = ComposableSingletonsInviteEmployeeScreenKt.lambda3)
}
