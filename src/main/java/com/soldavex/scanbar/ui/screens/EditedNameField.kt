/*
 * Shows a full-width outlined text field labelled as the nickname, bound two-way to a shared
 * mutable string.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

@Composable
internal fun EditedNameField(editedName: MutableState<String>) {
    // The change handler is remembered per state object, so recomposition reuses it unless a
    // different MutableState is passed in.
    OutlinedTextField(value = editedName.value, onValueChange = remember(editedName) { { editedName.value = it } }, modifier = Modifier.fillMaxWidth(), label = { Text("昵称") })
}
