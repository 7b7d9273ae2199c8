/*
 * Shows the bill list from PDBBillServer and lets the user create bills and rename them, all in
 * one composable. The screen keeps its state in remembered holders: the list, two dialog flags, a
 * loading flag, the edit text and the selected bill. These holders are handed to TopBarActions and
 * BillListItems, so those helpers can open the dialogs. Server calls run in coroutines from
 * rememberCoroutineScope, and every failure is reported through the snackbar. Successful results
 * are merged into the local list rather than fetched again.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.soldavex.scanbar.api.server.Bill
import com.soldavex.scanbar.api.server.PDBBillServer
import com.soldavex.scanbar.ui.layout.AddBillDialog
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PDBBillListScreen(navController: NavController) {
    // 账单列表的状态
    val billListState = remember { mutableStateOf<List<Bill>>(emptyList()) }
    // 协程作用域
    val coroutineScope = rememberCoroutineScope()
    // snackBar的状态
    val snackbarHostState = remember { SnackbarHostState() }
    // 添加账单对话框的显示状态
    val isAddDialogVisible = remember { mutableStateOf(false) }
    // 编辑账单名称的对话框显示状态
    val isEditDialogVisible = remember { mutableStateOf(false) }
    // 是否正在加载数据
    val isLoading = remember { mutableStateOf(false) }
    // 编辑账单名称的状态（输入框内容）
    val editBillName = remember { mutableStateOf("") }
    // 当前账单
    val selectedBill = remember { mutableStateOf<Bill?>(null) }

    // 页面加载时，获取账单列表
    LaunchedEffect(Unit) {
        // The load runs in the remembered composition scope rather than the effect's own scope.
        // With the Unit key it starts once each time the screen enters composition. If it fails,
        // the list stays empty.
        coroutineScope.launch {
            try {
                billListState.value = PDBBillServer.getBillList()
            } catch (e: Exception) {
                snackbarHostState.showSnackbar("获取账单列表失败: ${e.message}")
            }
        }
    }

    // 脚手架
    Scaffold(
        topBar = { // 顶部栏
            TopAppBar(
                title = { },
                actions = {
                    TopBarActions(
                        isAddDialogVisible
                    )
                }
            )
        },
        snackbarHost = { // snackBar消息条
            SnackbarHost(hostState = snackbarHostState)
        }
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // BillListItems is the only code here that gets isEditDialogVisible, selectedBill and
            // editBillName. Nothing else in this function sets the edit flag to true, so the edit
            // dialog relies on it setting them.
            BillListItems(
                billListState.value,
                isEditDialogVisible,
                selectedBill,
                editBillName,
                navController
            )
        }

        // 添加新账单对话框
        if (isAddDialogVisible.value) {
            // isLoading is passed only to this dialog. The edit dialog below never reads it.
            AddBillDialog(
                onDismissRequest = { isAddDialogVisible.value = false },
                onConfirm = { billName, isMerge, isScanOnlyProdLib ->
                    coroutineScope.launch {
                        // showSnackbar suspends until the message is dismissed or times out.
                        // Because of that, isLoading stays true and the dialog stays open until
                        // the message goes away.
                        isLoading.value = true // 显示加载指示器
                        try {
                            val createdBill = PDBBillServer.createBill(billName, isMerge, isScanOnlyProdLib)
                            // 刷新列表
                            billListState.value = billListState.value + listOf(createdBill)
                            snackbarHostState.showSnackbar("成功新建账单")
                            // The dialog closes only on success. On failure it stays open, so the
                            // user can try again.
                            isAddDialogVisible.value = false
                        } catch (e: Exception) {
                            snackbarHostState.showSnackbar("创建账单失败: ${e.message}")
                        } finally {
                            isLoading.value = false // 隐藏加载指示器
                        }
                    }
                },
                isLoading = isLoading.value
            )
        }

        // 编辑账单名称
        if (isEditDialogVisible.value) {
            // editBillName is not cleared here. The field shows whatever value it held when the
            // flag was set.
            AlertDialog(
                onDismissRequest = { isEditDialogVisible.value = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            val newBillName = editBillName.value
                            selectedBill.value?.let { bill ->
                                coroutineScope.launch {
                                    isLoading.value = true
                                    try {
                                        // The bill and the name are captured when Save is clicked,
                                        // so later typing does not change this request. A failure
                                        // returned inside the Result shows the server's message. A
                                        // thrown exception goes to the catch below instead.
                                        PDBBillServer.updateBillName(bill, newBillName).fold(
                                            onSuccess = { newBill ->
                                                // 替换列表中的对应账单
                                                billListState.value = billListState.value.map {
                                                    // Each element equal to the captured bill is swapped
                                                    // for the returned one. Renaming B in [A, B, C]
                                                    // gives [A, B', C]. If B is no longer in the list,
                                                    // nothing changes.
                                                    if (it == bill) newBill else it
                                                }
                                                snackbarHostState.showSnackbar("成功修改账单名称")
                                                isEditDialogVisible.value = false
                                            },
                                            onFailure = {
                                                snackbarHostState.showSnackbar("修改账单名失败: ${it.message}")
                                            }
                                        )
                                    } catch (e: Exception) {
                                        // This catch reports only a fixed network message and
                                        // drops the exception's own text.
                                        snackbarHostState.showSnackbar("网络连接失败")
                                    } finally {
                                        isLoading.value = false
                                    }
                                }
                            }
                        }
                    ) {
                        Text("保存")
                    }
                },
                dismissButton = {
                    TextButton(
                        onClick = { isEditDialogVisible.value = false }
                    ) {
                        Text("取消", color = MaterialTheme.colorScheme.secondary)
                    }
                },
                title = { },
                text = {
                    OutlinedTextField(
                        value = editBillName.value,
                        onValueChange = { editBillName.value = it },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            )
        }
    }
}
