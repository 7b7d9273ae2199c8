/*
 * Shows the product library: a search box, a sort menu, a total count, a column header and an
 * endless-scrolling list. A bottom sheet offers Excel import, template download and clearing the
 * whole library. Every piece of state is a remembered MutableState created at the top. The same
 * holders are passed to loadData, the sort menu content, the paging collector, the import routine
 * and small action objects, which write back into them. The first page loads once on entry with
 * empty filters and an empty sort string. Further pages are driven by a snapshotFlow on the list
 * scroll state.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.soldavex.scanbar.api.server.PriceSheetItem
import kotlinx.coroutines.launch

/**
 * 商品库：搜索、排序、分页列表，底部菜单导入 / 下载模板 / 清空
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProdLibScreen(navController: NavController) {
    val products = remember { mutableStateOf<List<PriceSheetItem>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    // Kept apart from isLoading because the content switch below checks only isLoading, so paging
    // keeps the list on screen.
    val isLoadingMore = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val currentPage = remember { mutableStateOf(1) }
    val totalPages = remember { mutableStateOf(1) }
    val totalItems = remember { mutableStateOf(0) }
    val searchKeyword = remember { mutableStateOf("") }
    // location and supplier start empty and are passed to every loader together with the keyword.
    val location = remember { mutableStateOf("") }
    val supplier = remember { mutableStateOf("") }
    // sort starts empty, so the first load sends an empty sort string. Because of that,
    // updateSortBy makes any first chosen field ascending whatever asc holds.
    val sort = remember { mutableStateOf("") }
    val asc = remember { mutableStateOf(true) }
    val expanded = remember { mutableStateOf(false) }
    val showSheet = remember { mutableStateOf(false) }
    val showCleanUpDialog = remember { mutableStateOf(false) }
    // The scope is tied to this composition, so coroutines launched from here are cancelled when
    // the screen leaves.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val listState = rememberLazyListState()

    LaunchedEffect(Unit) {
        // The eleven-argument loadData is the product overload: page 1, size 20, with the current
        // keyword, location, supplier and sort.
        loadData(scope, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, products, totalPages, totalItems)
    }
    LaunchedEffect(listState) {
        // snapshotFlow emits each new value of the ProdLibNearEndCheck block as scrolling changes
        // it. ProdLibPageLoader receives the same filter and sort holders that loadData uses.
        // Keyed on the remembered listState, this collection starts once.
        snapshotFlow(ProdLibNearEndCheck(listState)).collect(
            ProdLibPageLoader(isLoading, isLoadingMore, currentPage, totalPages, searchKeyword, location, supplier, sort, products, totalItems, errorMessage)
        )
    }

    // A null uri, from leaving the picker without a choice, does nothing.
    val filePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            scope.launch {
                // importProdLibFile closes the sheet, imports the file and, on "200", reloads page
                // 1 with these same holders. Its failures end up as toasts, never in errorMessage.
                importProdLibFile(context, it, showSheet, scope, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, products, totalPages, totalItems)
            }
        }
    }

    // The dialog shows only while showCleanUpDialog is true. Dismissal and cancel both go through
    // ProdLibDismissCleanUpDialog with that flag.
    if (showCleanUpDialog.value) {
        AlertDialog(
            onDismissRequest = ProdLibDismissCleanUpDialog(showCleanUpDialog),
            confirmButton = {
                TextButton(onClick = ProdLibCleanUpClick(scope, showCleanUpDialog, showSheet, context, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, products, totalPages, totalItems)) {
                    Text("确定")
                }
            },
            dismissButton = { TextButton(onClick = ProdLibDismissCleanUpDialog(showCleanUpDialog)) { Text("取消") } },
            title = { Text("清空商品库") },
            text = { Text("确定要清空商品库所有数据吗？") }
        )
    }

    if (showSheet.value) {
        // Swiping the sheet away or tapping outside it clears showSheet through setShowSheet.
        ModalBottomSheet(onDismissRequest = { setShowSheet(showSheet, false) }) {
            Column(modifier = Modifier.padding(bottom = 32.dp)) {
                for ((label, onClick) in listOf(
                    "导入Excel" to ProdLibPickFileClick(filePickerLauncher, context),
                    "下载模板" to ProdLibDownloadTemplateClick(context, showSheet),
                    "清空商品库" to ProdLibShowCleanUpDialogClick(showCleanUpDialog)
                )) {
                    // clickable comes before padding, so the 16.dp padding is part of the tappable
                    // area.
                    Text(text = label, fontSize = 16.sp, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp))
                }
            }
        }
    }

    // The top bar holds, in order, the add, sort, refresh and more buttons.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "商品库", color = Color.White) },
                navigationIcon = ProdLibBackIconContent(navController),
                actions = {
                    IconButton(onClick = ProdLibOpenEdit(navController)) { Icon(Icons.Default.Add, "新增", tint = Color.White) }
                    Box {
                        // The Box around the sort button gives the DropdownMenu its anchor, so the
                        // menu opens at that button.
                        IconButton(onClick = ProdLibExpand(expanded)) { Icon(Icons.AutoMirrored.Filled.Sort, "排序", tint = Color.White) }
                        DropdownMenu(expanded = expanded.value, onDismissRequest = ProdLibCollapse(expanded)) {
                            // The content object receives exactly the holders updateSortBy takes,
                            // all but the field name. It is invoked right away inside the menu's
                            // content.
                            ProdLibDropdownMenuContent(scope, asc, sort, expanded, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, products, totalPages, totalItems)()
                        }
                    }
                    IconButton(onClick = ProdLibReloadAction(scope, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, products, totalPages, totalItems)) {
                        // Refresh is built from the same holders as the first-page load.
                        Icon(Icons.Default.Refresh, "刷新", tint = Color.White)
                    }
                    IconButton(onClick = ProdLibShowSheet(showSheet)) { Icon(Icons.Default.MoreVert, "更多", tint = Color.White) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF4169E1))
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The keyboard search action and the search button are built from identical arguments:
            // the focus manager plus every list and filter holder.
            Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = searchKeyword.value,
                    onValueChange = ProdLibSearchTextChange(searchKeyword),
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("条码/名称/短码") },
                    singleLine = true,
                    trailingIcon = { ProdLibClearIcon(searchKeyword) },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = ProdLibSearchAction(focusManager, scope, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, products, totalPages, totalItems))
                )
                Button(
                    onClick = ProdLibSearchSubmit(focusManager, scope, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, products, totalPages, totalItems),
                    modifier = Modifier.padding(start = 8.dp)
                ) { Text("搜索") }
            }
            // Reads totalItems, which starts at 0 and is set from countTotal when loadData
            // succeeds.
            Text(text = "共${totalItems.value}条", modifier = Modifier.padding(horizontal = 8.dp), fontSize = 12.sp, color = Color.Gray)
            // Header widths come from ProdLibCellFormat. 商品 has weight 1f and takes whatever width
            // is left, while 售价 has neither a width nor a weight and is as wide as its text.
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp)) {
                Text("序号", modifier = Modifier.width(ProdLibCellFormat.widthIndex.dp), fontSize = 12.sp)
                Text("商品", modifier = Modifier.weight(1f), fontSize = 12.sp)
                Text("售价", fontSize = 12.sp)
                Text("货架", modifier = Modifier.width(ProdLibCellFormat.widthLocation.dp).padding(start = 4.dp), fontSize = 12.sp)
                Text("供应商", modifier = Modifier.width(ProdLibCellFormat.widthSupplier.dp), fontSize = 12.sp)
            }
            when {
                // Branch order decides what shows: the spinner wins over an error, and an error
                // wins over an empty list. Stored products stay hidden while isLoading is true or
                // errorMessage is set.
                isLoading.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                errorMessage.value != null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(errorMessage.value ?: "", color = Color.Red) }
                products.value.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("暂无数据") }
                else -> LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    content = ProdLibListContent(products, showCleanUpDialog, navController, scope, context, isLoading, errorMessage, currentPage, searchKeyword, location, supplier, sort, totalPages, totalItems, isLoadingMore)
                )
            }
        }
    }
}
