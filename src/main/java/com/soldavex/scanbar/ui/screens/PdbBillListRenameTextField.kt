/*
 * Binds a single-line text field to the shared renameText state, writes every edit back to it, and
 * shows a clear button only while the text is non-empty.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// ✅ 重命名输入框（读写 renameText）
@Composable
fun PdbBillListRenameTextField(
	renameText: MutableState<String>
) {
	// Keyed on renameText, so onValueChange keeps one lambda across recompositions.
	val setRename = remember(renameText) { { text: String -> renameText.value = text } }
	OutlinedTextField(
		value = renameText.value,
		onValueChange = setRename,
		label = { Text("新名称") },
		singleLine = true,
		trailingIcon = {
			// 有内容时显示清空按钮
			if (renameText.value.isNotEmpty()) {
				val onClear = remember(renameText) { { renameText.value = "" } }
				IconButton(onClick = onClear) { Text("×") }
			}
		}
	)
}
