package com.soldavex.scanbar.ui.screens

import androidx.compose.material3.Button
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.Bill
import kotlinx.coroutines.CoroutineScope

// ✅ 修改名称按钮
class PdbBillListActionButton(
	private val scope: CoroutineScope,
	private val snackbarHostState: SnackbarHostState,
	private val isLoading: MutableState<Boolean>,
	private val currentBill: MutableState<Bill?>,
	private val renameText: MutableState<String>,
	private val bills: MutableState<List<Bill>>,
	private val showRenameDialog: MutableState<Boolean>
) {
	// ✅ 修改名称按钮
	@Composable
	operator fun invoke() {
		// onClick gets a RenameBillHandler built from the same state holders this button received.
		// It is not remembered, so a new one is built on every recomposition.
		Button(
			onClick = RenameBillHandler(
				scope = scope,
				snackbarHostState = snackbarHostState,
				isLoading = isLoading,
				currentBill = currentBill,
				renameText = renameText,
				bills = bills,
				showRenameDialog = showRenameDialog
			)
		) { Text("修改名称") }
	}

}
