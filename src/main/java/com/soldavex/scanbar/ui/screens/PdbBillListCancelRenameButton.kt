/*
 * Closes the rename dialog by setting the shared showRenameDialog flag to false when the button is
 * clicked.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// ✅ 取消按钮（关闭重命名对话框）
class PdbBillListCancelRenameButton(
	private val showRenameDialog: MutableState<Boolean>
) {
	// ✅ 取消按钮（关闭重命名对话框）
	@Composable
	operator fun invoke() {
		// Keyed on the state holder, so recompositions reuse the same click lambda.
		val onCancelRename = remember(showRenameDialog) { { showRenameDialog.value = false } }
		Button(onClick = onCancelRename) { Text("取消") }
	}

}
