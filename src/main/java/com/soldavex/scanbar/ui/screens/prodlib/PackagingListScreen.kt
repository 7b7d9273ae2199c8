/*
 * Shows the packaging conversion list with a search box, a total count and an endless-scrolling
 * list. A bottom sheet offers Excel import, template download and clearing every entry. All state
 * lives in remembered MutableState holders created at the top. The screen passes those same
 * holders to loadData, the paging collector, the import routine and the action objects, which
 * update them in place. The first page loads once on entry, and later pages are driven by a
 * snapshotFlow on the list scroll state. The dialog and the sheet are shown from plain Boolean
 * flags, so anything holding a flag can open or close them.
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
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
import com.soldavex.scanbar.api.server.PackagingItem
import kotlinx.coroutines.launch

/**
 * 包装数量转换配置表：搜索、分页列表，底部菜单导入 / 下载模板 / 清空
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PackagingListScreen(navController: NavController? = null) {
    val packagingItems = remember { mutableStateOf<List<PackagingItem>>(emptyList()) }
    val isLoading = remember { mutableStateOf(false) }
    // Kept apart from isLoading because the content switch below checks only isLoading, so
    // fetching a further page does not replace the list with the full-screen spinner.
    val isLoadingMore = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // The page counters start at page 1 of 1 with 0 items until a load writes real values.
    val currentPage = remember { mutableStateOf(1) }
    val totalPages = remember { mutableStateOf(1) }
    val totalItems = remember { mutableStateOf(0) }
    val searchKeyword = remember { mutableStateOf("") }
    val showSheet = remember { mutableStateOf(false) }
    val showCleanUpDialog = remember { mutableStateOf(false) }
    // The scope is tied to this composition, so coroutines launched from the actions are cancelled
    // when the screen leaves.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val listState = rememberLazyListState()

    LaunchedEffect(Unit) {
        // The eight-argument loadData is the packaging overload, which asks PackagingService for
        // page 1 with 20 items and the current keyword.
        loadData(scope, isLoading, errorMessage, currentPage, searchKeyword, packagingItems, totalPages, totalItems)
    }
    LaunchedEffect(listState) {
        // snapshotFlow reruns the PackagingListAtEnd block whenever the scroll state it reads
        // changes, and emits only when the result differs from the previous one. Keyed on the
        // remembered listState, this collection starts once per screen.
        snapshotFlow(PackagingListAtEnd(listState)).collect(
            PackagingListPageCollector(isLoading, isLoadingMore, currentPage, totalPages, searchKeyword, packagingItems, totalItems, errorMessage)
        )
    }

    // GetContent returns a null uri when the user leaves the picker without choosing a file, and
    // then nothing happens.
    val filePickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let {
            scope.launch {
                // The import runs in a coroutine of the screen scope, so the picker callback
                // returns at once. It receives the sheet flag along with all of the list state
                // holders.
                importPackagingFile(context, it, showSheet, scope, isLoading, errorMessage, currentPage, searchKeyword, packagingItems, totalPages, totalItems)
            }
        }
    }

    // The dialog stays in the tree only while showCleanUpDialog is true. Both dismissal and the
    // cancel button go through DismissCleanUpDialogAction with that flag.
    if (showCleanUpDialog.value) {
        AlertDialog(
            onDismissRequest = DismissCleanUpDialogAction(showCleanUpDialog),
            confirmButton = {
                TextButton(onClick = CleanUpConfirmAction(scope, showCleanUpDialog, showSheet, context, isLoading, packagingItems, currentPage, totalPages, totalItems, errorMessage, searchKeyword)) {
                    // this is the RowScope receiver of the TextButton content, passed on to
                    // PackagingListOkLabel's invoke.
                    PackagingListOkLabel(this)
                }
            },
            dismissButton = { TextButton(onClick = DismissCleanUpDialogAction(showCleanUpDialog)) { Text("取消") } },
            text = { PackagingListCleanUpMessage() }
        )
    }

    if (showSheet.value) {
        ModalBottomSheet(onDismissRequest = { showSheet.value = false }) {
            Column(modifier = Modifier.padding(bottom = 32.dp)) {
                // Each entry pairs a label with its click action, and the loop builds the rows in
                // list order.
                for ((label, onClick) in listOf(
                    "导入Excel" to OpenFilePickerAction(filePickerLauncher, context),
                    "下载模板" to DownloadTemplateAction(context, showSheet),
                    "清空配置" to ShowCleanUpDialogAction(showCleanUpDialog)
                )) {
                    // clickable comes before padding, so the 16.dp padding lies inside the
                    // tappable area.
                    Text(text = label, fontSize = 16.sp, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp))
                }
            }
        }
    }

    // The top bar holds the add, refresh and more buttons. Refresh is built from the same holders
    // as the first-page load.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { PackagingListTitle() },
                navigationIcon = { BackIconContent(navController).invoke() },
                actions = {
                    IconButton(onClick = NewPackagingAction(navController)) { Icon(Icons.Default.Add, "新增", tint = Color.White) }
                    IconButton(onClick = ReloadDataAction(scope, isLoading, errorMessage, currentPage, searchKeyword, packagingItems, totalPages, totalItems)) {
                        Icon(Icons.Default.Refresh, "刷新", tint = Color.White)
                    }
                    IconButton(onClick = ShowSheetAction(showSheet)) { Icon(Icons.Default.MoreVert, "更多", tint = Color.White) }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF4169E1))
            )
        }
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The keyboard search action and the search button both receive the focus manager and
            // every list state holder, while the text field reads searchKeyword directly.
            Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = searchKeyword.value,
                    onValueChange = PackagingListSearchChange(searchKeyword),
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("条码/名称") },
                    singleLine = true,
                    trailingIcon = { PackagingListClearIcon(searchKeyword)() },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = PackagingListSearchSubmit(focusManager, scope, isLoading, errorMessage, currentPage, searchKeyword, packagingItems, totalPages, totalItems))
                )
                Button(
                    onClick = PackagingListRefresh(focusManager, scope, isLoading, errorMessage, currentPage, searchKeyword, packagingItems, totalPages, totalItems),
                    modifier = Modifier.padding(start = 8.dp)
                ) { Text("搜索") }
            }
            // Reads totalItems, which starts at 0 and is set from countTotal when loadData
            // succeeds.
            Text(text = "共${totalItems.value}条", modifier = Modifier.padding(horizontal = 8.dp), fontSize = 12.sp, color = Color.Gray)
            // Branch order decides what shows: the spinner wins over an error, and an error wins
            // over an empty list. A stored list is therefore hidden while isLoading is true or
            // errorMessage is set.
            when {
                isLoading.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                errorMessage.value != null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(errorMessage.value ?: "", color = Color.Red) }
                packagingItems.value.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("暂无数据") }
                else -> LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    content = PackagingListItemsBuilder(packagingItems, showCleanUpDialog, navController, scope, context, isLoading, errorMessage, currentPage, searchKeyword, totalPages, totalItems, isLoadingMore)
                )
            }
        }
    }
}
