package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.soldavex.scanbar.R
import com.soldavex.scanbar.ui.components.FunctionButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Top-level mutable globals, reassigned on every recomposition of PDBDetailsScreen. They hold the
 * ids of whichever instance composed last.
 */
var CurMainId: String = ""
var CurWaitId: String = ""

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PDBDetailsScreen(
    navController: NavController,
    mainId: String,
    waitBillId: String,
) {
    // remember has no key, so the view model keeps the mainId it was built with for as long as
    // this screen stays in composition. A later mainId argument is ignored. A fresh instance is
    // built each time the screen re-enters composition.
    val viewModel = remember { PDBDetailsViewModel(mainId) }
    // Recomposes the whole screen on each new state emitted by the view model.
    val uiState by viewModel.state.collectAsState()
    val listState = rememberLazyListState()

    // Kept as State holders instead of delegates so .value can be read and written directly in the
    // scan check and the dialog block.
    var showAddGoodsDialog = remember { mutableStateOf(false) }
    var barcode = remember { mutableStateOf("") }

    // These assignments run on every recomposition, not once, so the globals always follow the
    // latest arguments.
    CurMainId = mainId
    CurWaitId = waitBillId

    // Drive export and clear progress. Both are reset on the main thread when the background job
    // ends.
    var isExporting by remember { mutableStateOf(false) }
    var exportMessage by remember { mutableStateOf<String?>(null) }

    val appContext = LocalContext.current
    // Starts in team mode. The switch, the first load and every refresh read this same holder.
    val isTeamMode = remember { mutableStateOf(true) }
    val queryKeyword = remember { mutableStateOf("") }

    // A pending code is copied and then cleared in the same pass, so one scan opens the goods
    // dialog once. Without the reset every recomposition would navigate again.
    if (GLOBAL_SCAN_CODE.isNotEmpty())
    {
        barcode.value = GLOBAL_SCAN_CODE
        showAddGoodsDialog.value = barcode.value != ""
        GLOBAL_SCAN_CODE = ""
    }

    // Keyed on Unit, so this runs once per entry into composition, using the mode and keyword as
    // they are at that moment: team mode and an empty keyword on first entry.
    LaunchedEffect(Unit) {
        viewModel.loadInitialData(
            isTeamMode = isTeamMode.value,
            queryKeyword = queryKeyword.value,
        )
    }

    // Watches the layout of listState and asks for the next page once the last visible index is
    // within 5 of the end. With 30 items it fires once that index reaches 24. An empty layout
    // gives lastIndex 0 and total 0, and 0 >= -6 holds, so a load is requested whenever hasMore is
    // set and no load is in flight. uiState is a delegated local, so each emission reads the
    // current state, not the state from when the effect started.
    LaunchedEffect(listState) {
        snapshotFlow {
            listState.layoutInfo
        }.collect { layoutInfo ->
            val lastIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val totalItems = layoutInfo.totalItemsCount
            val threshold = 5
            if (lastIndex >= totalItems - 1 - threshold &&
                !uiState.loadMoreLoading &&
                uiState.hasMore
            ) {
                // Reads the keyword field's current text, which can differ from the keyword of the
                // last search if the user typed without pressing search.
                viewModel.loadMoreData(
                    isTeamMode = isTeamMode.value,
                    queryKeyword = queryKeyword.value,
                )
            }
        }
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                TopAppBar(
                    title = {},
                    navigationIcon = {
                        IconButton(onClick = { navController.navigateUp() }) {
                            Icon(
                                Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "Back",
                                tint = Color.White
                            )
                        }
                    },
                    actions = {
                        // 绿、黄、红小方块
                        ColorSquare(
                            color = Color(0xFF00FF00),
                            label = uiState.item.countTotal.toString()
                        )
                        ColorSquare(
                            color = Color(0xFFFFFF00),
                            label = uiState.item.countBody.toString()
                        )
                        ColorSquare(color = Color(0xFFFF0000), label = "0")

                        // 菜单按钮
                        // 菜单项目
                        var showMenu by remember { mutableStateOf(false) }

                        IconButton(onClick = { showMenu = true }) {
                            Icon(Icons.Default.Menu, "Menu", tint = Color.White)
                        }

                        DropdownMenu(
                            expanded = showMenu,
                            onDismissRequest = { showMenu = false },
                            offset = DpOffset(x = (0).dp, y = (0).dp)
                        ) {
                            DropdownMenuItem(
                                text = { Text("盘盈标记") },
                                onClick = {
                                    showMenu = false
                                    navController.navigate(
                                        "detail_edit_panel/$mainId/0"
                                                + "?RUCCID=${uiState.item.rUCCID}"
                                                + "&DAYID=${uiState.item.dAYID}"
                                                + "&BILLID=${uiState.item.bILLID}"
                                                + "&Barcode=${uiState.item.barcode}"
                                                + "&LineId=${uiState.item.lineID}"
                                                + "&QtyBook=${uiState.item.qtyBook}"
                                                + "&QtyCaseBook=${uiState.item.qtyCaseBook}"
                                                + "&QtyPcsBook=${uiState.item.qtyPcsBook}"
                                                + "&MinPrice=${uiState.item.minPrice}"
                                                + "&MaxPrice=${uiState.item.maxPrice}"
                                                + "&BatchID=${uiState.item.batchID}"
                                                + "&MustInput=1"
                                                + "&ModifyFlag=2"
                                                + "&GoodsEditType=${GoodsEditType.PDB.ordinal}"
                                                + "&WaitFlag=0"
                                    )
                                }
                            )
                            DropdownMenuItem(
                                text = { Text("实时库存") },
                                onClick = { }
                            )
                            DropdownMenuItem(
                                text = { Text("查询第三方库存") },
                                onClick = { }
                            )
                            DropdownMenuItem(
                                text = { Text("外部关联单据") },
                                onClick = { }
                            )
                            DropdownMenuItem(
                                text = { Text("异常提报") },
                                onClick = { }
                            )
                            DropdownMenuItem(
                                text = { Text("商品比价") },
                                onClick = { }
                            )
                            DropdownMenuItem(
                                text = { Text("删除单据列表商品") },
                                onClick = { }
                            )
                            DropdownMenuItem(
                                text = { Text("清空当前盘点单") },
                                onClick = { }
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = colorResource(id = R.color.main_color),
                    )
                )
            }
        },
        floatingActionButton = {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.zIndex(10f)) {

                // 扫码按钮
                FloatingActionButton(
                    onClick = {
                        navController.navigate("zxing_pannel/0")
                    },
                    shape = CircleShape,
                    containerColor = MaterialTheme.colorScheme.secondary
                ) {
                    Text(
                        text = "开始\n扫码",
                        fontSize = 10.sp,
                        lineHeight = 12.sp
                    )
                }

                // 添加按钮
                FloatingActionButton(
                    onClick = {
                        navController.navigate(
                            "goods_edit_pannel/${GoodsEditType.PDB.ordinal}/${0}")
                    },
                    shape = CircleShape,
                    containerColor = MaterialTheme.colorScheme.secondary
                ) {
                    Text(
                        text = "添加",
                        fontSize = 10.sp,
                        lineHeight = 12.sp
                    )
                }
            }
        },
        floatingActionButtonPosition = FabPosition.Center
    ) { innerPadding ->
        // 绘制主标题背景
        Row(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxWidth()
                .background(colorResource(id = R.color.main_color))
                .height(15.dp)
                .zIndex(1F),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
        }

        // Uses the same innerPadding as the band above and is shifted up by exactly the band's
        // height of 15dp, so both start at the same top edge. Scaffold stacks its content children
        // at the origin, and zIndex 2 over 1 draws the button row on top of the coloured band.
        // Change the offset and the band height together.
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .offset(x = 0.dp, y = -15.dp)
                .zIndex(2F)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                    .border(
                        0.5.dp,
                        Color.Gray,
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomStart = 4.dp,
                            bottomEnd = 4.dp
                        )
                    )
                    .background(Color.White),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically

            ) {
                FunctionButton(
                    imgId = R.drawable.wait_bill,
                    text = "待盘单",
                    onClick = {
                        navController.navigate("pdb_wait_list/${mainId}" +
                                "?goodsId=${waitBillId}"
                        )
                    }
                )
                FunctionButton(
                    imgId = R.drawable.stock_out,
                    text = "导出",
                    onClick = {
                        isExporting = true
                        exportMessage = null
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                val success = viewModel.exportDetailToFile(mainId, appContext, isCrossUpload = 0)
                                // State writes are switched back to the main thread. The file work
                                // itself stays on IO.
                                withContext(Dispatchers.Main) {
                                    if (success) {
                                        exportMessage = "导出成功"
                                    } else {
                                        exportMessage = "导出失败"
                                    }
                                }
                            } catch (e: Exception) {
                                withContext(Dispatchers.Main) {
                                    // A null exception message is shown as the fixed fallback text
                                    // rather than "null".
                                    exportMessage = "导出失败: ${e.message ?: "未知异常"}"
                                }
                            } finally {
                                withContext(Dispatchers.Main) {
                                    isExporting = false
                                }
                            }
                        }
                    }
                )
                FunctionButton(
                    imgId = R.drawable.statistics,
                    text = "统计",
                    onClick = {
                        navController.navigate("pdb_statistics/${mainId}" +
                                "?goodsId=${waitBillId}")
                    }
                )
                FunctionButton(
                    imgId = R.drawable.setting,
                    text = "设置",
                    onClick = {
                        navController.navigate("pdb_setting/${mainId}")
                    }
                )
                FunctionButton(
                    imgId = R.drawable.recycle,
                    text = "清空",
                    onClick = {
                        isExporting = true
                        exportMessage = null
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                val success = viewModel.deleteCurPDB(
                                    mainId)
                                withContext(Dispatchers.Main) {
                                    if (success) {
                                        exportMessage = "清空成功"
                                    } else {
                                        exportMessage = "清空失败"
                                    }
                                }
                            } catch (e: Exception) {
                                withContext(Dispatchers.Main) {
                                    exportMessage = "清空失败: ${e.message ?: "未知异常"}"
                                }
                            } finally {
                                withContext(Dispatchers.Main) {
                                    isExporting = false
                                }
                            }
                        }
                    }
                )
            }

            // 个人、团队排序，搜索框
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row (
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = if (isTeamMode.value) "团队" else "个人",
                        style = MaterialTheme.typography.bodyMedium
                    )

                    // isTeamMode is written before refreshData so the refresh sees the new mode.
                    // isRefresh = true asks for a reload rather than a next page.
                    val cycleMode: (Boolean) -> Unit = { checked ->
                        isTeamMode.value = checked
                        viewModel.refreshData(
                            isTeamMode = isTeamMode.value,
                            queryKeyword = queryKeyword.value,
                            groupType = 0,
                            isRefresh = true,
                        )
                    }
                    // Scaled to 80% to fit the 56dp row next to the search field.
                    Switch(
                        checked = isTeamMode.value,
                        onCheckedChange = cycleMode,
                        modifier = Modifier.scale(0.8f)
                    )
                }

                // Only updates the field. No query runs until the search button or the mode switch
                // triggers refreshData.
                val onQueryKeywordChange : (String) -> Unit = {newValue ->
                    queryKeyword.value = newValue
                }
                // Takes all width left over after the mode switch and the search button.
                OutlinedTextField(
                    value = queryKeyword.value,
                    onValueChange = onQueryKeywordChange,
                    modifier = Modifier
                        .weight(1f)
                        .height(52.dp),
                    textStyle = MaterialTheme.typography.bodyMedium,
                    placeholder = { Text("搜索关键词") },
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        focusedBorderColor = MaterialTheme.colorScheme.primary,
                        unfocusedBorderColor = Color.LightGray
                    )
                )
                // Reloads from the first page with the current mode and keyword.
                IconButton(
                    onClick = {
                        viewModel.refreshData(
                            isTeamMode = isTeamMode.value,
                            queryKeyword = queryKeyword.value,
                            groupType = 0,
                            isRefresh = true,
                        )
                    },
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(MaterialTheme.colorScheme.primary),
                ) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = "搜索",
                        tint = Color.White
                    )
                }
            }

            // 表格标题行
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFF00BFFF))
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = "序号",
                    modifier = Modifier.width(40.dp),
                    color = Color.White,
                    fontWeight = FontWeight.Bold)
                Text(text = "商品信息",
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontWeight = FontWeight.Bold)
                Text(text = "盘点数",
                    modifier = Modifier.width(60.dp),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center)
            }

            // 列表
            Box(modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart) {
                // Order matters. Loading hides both the error and the list, and the error is shown
                // only when not loading, so a stale error stays hidden during a reload.
                when {
                    uiState.isLoading -> {
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    }

                    uiState.error != null -> {
                        Text(
                            text = "加载失败: ${uiState.error}",
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }

                    else -> {
                        LazyColumn(
                            modifier = Modifier.fillMaxSize()
                        ) {
                            items(uiState.dataList) {
                                // The match is exact and case-sensitive. Any other recColor value
                                // gives a white card.
                                val bkColor = when (it.recColor)
                                {
                                    "Yellow" -> Color(0xFFFBB434)
                                    "Green" -> Color(0xFF21A8FF)
                                    "Red" -> Color(0xFFFF0000)
                                    else -> {
                                        Color(0xFFFFFFFF)
                                    }
                                }
                                // "Only" and any unknown value both give an empty label.
                                val showMsg = when (it.msg)
                                {
                                    "First" -> "仅1个"
                                    "Last" -> "仅最后1个"
                                    "Only" -> ""
                                    else -> {
                                        ""
                                    }
                                }
                                // The fixed 110dp height minus 2dp padding on each side and 16dp
                                // inner padding on each side leaves 110 - 4 - 32 = 74dp for all
                                // four rows.
                                Card(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(110.dp)
                                        .padding(2.dp)
                                        .border(
                                            1.5.dp,
                                            Color.Gray,
                                            RoundedCornerShape(1.dp)
                                        ),
                                    shape = RoundedCornerShape(4.dp),
                                    colors = CardDefaults.cardColors(
                                        containerColor = bkColor
                                    )
                                ) {
                                    Column(modifier = Modifier.padding(16.dp)) {
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                                                                    ,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // 35dp wide to match the spacer boxes in the following
                                            // rows.
                                            Box(
                                                modifier = Modifier
                                                    .width(35.dp)
                                                    .height(35.dp)
                                                    .clip(RoundedCornerShape(2.dp))
                                                    .background(Color(0xFF21A8FF)),
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text(
                                                    text = it.sortNo.toString(),
                                                    color = Color.White,
                                                    fontWeight = FontWeight.Bold,
                                                    maxLines = 2,
                                                    fontSize = 20.sp
                                                )
                                            }

                                            Text(
                                                modifier = Modifier.weight(1f),
                                                text = it.ITEMNAME,
                                                style = MaterialTheme.typography.bodyLarge,
                                                maxLines = 2
                                            )

                                            // 60dp matches the 盘点数 header column so counts line up
                                            // under it.
                                            Box(
                                                modifier = Modifier
                                                    .width(60.dp),
                                                contentAlignment = Alignment.CenterEnd) {
                                                Text(
                                                    text = "${it.COUNTNUM}",
                                                    style = MaterialTheme.typography.titleMedium
                                                )
                                            }
                                        }

                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // An empty 35dp box keeps this row's text aligned with
                                            // the sort-number badge in the first row. The same
                                            // applies to the rows below.
                                            Box(
                                                modifier = Modifier.width(35.dp),
                                            ) {
                                                Text(
                                                    text = "",
                                                    color = Color.White,
                                                    fontWeight = FontWeight.Bold,
                                                    maxLines = 2,
                                                    fontSize = 20.sp
                                                )
                                            }

                                            Text(
                                                modifier = Modifier.weight(1f),
                                                text = "条码:${it.barCode}",
                                                style = MaterialTheme.typography.bodyLarge,
                                                maxLines = 2
                                            )

                                            Text(
                                                modifier = Modifier
                                                    .width(60.dp),
                                                text = showMsg,
                                                style = MaterialTheme.typography.labelMedium,
                                                textAlign = TextAlign.Center
                                            )
                                        }

                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Box(
                                                modifier = Modifier.width(35.dp),
                                            ) {
                                                Text(
                                                    text = "",
                                                    color = Color.White,
                                                    fontWeight = FontWeight.Bold,
                                                    maxLines = 2,
                                                    fontSize = 20.sp
                                                )
                                            }

                                            Text(
                                                modifier = Modifier.weight(1f),
                                                text = "规格型号:${it.itemFormatNo}",
                                                style = MaterialTheme.typography.bodyLarge,
                                                maxLines = 2
                                            )

                                            Text(
                                                modifier = Modifier
                                                    .width(60.dp),
                                                text = "",
                                                style = MaterialTheme.typography.labelMedium,
                                                textAlign = TextAlign.Center
                                            )
                                        }

                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            Box(
                                                modifier = Modifier.width(35.dp),
                                            ) {
                                                Text(
                                                    text = "",
                                                    color = Color.White,
                                                    fontWeight = FontWeight.Bold,
                                                    maxLines = 2,
                                                    fontSize = 20.sp
                                                )
                                            }

                                            Text(
                                                modifier = Modifier.weight(1f),
                                                text = "操作:${it.userName}",
                                                style = MaterialTheme.typography.bodyLarge,
                                                maxLines = 2
                                            )

                                            Text(
                                                modifier = Modifier
                                                    .width(60.dp),
                                                text = it.countRec,
                                                style = MaterialTheme.typography.labelMedium,
                                                textAlign = TextAlign.Center
                                            )
                                        }


                                    }
                                }
                            }

                            // A trailing footer entry after the data rows. Its content is picked
                            // from loadMoreLoading and hasMore.
                            item {
                                // 加载更多
                                if (uiState.loadMoreLoading)
                                {
                                        Button(
                                            onClick = {
                                                viewModel.loadMoreData(isTeamMode = isTeamMode.value,
                                                    queryKeyword = queryKeyword.value,
                                                )
                                            },
                                            modifier = Modifier.padding(8.dp)
                                        ) {
                                            Text("加载更多")
                                        }
                                } else if (!uiState.hasMore)
                                {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(8.dp),
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically) {
                                        Text("没有可加载的数据了")
                                    }
                                } else {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(8.dp),
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically) {
                                        CircularProgressIndicator()
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 弹出输入窗
            if (showAddGoodsDialog.value)
            {
                showAddGoodsDialog.value = false
                // barcode is inserted into the path as-is, so it must not contain '/', '?' or '#'
                // or the route splits. launchSingleTop keeps a second copy off the stack when this
                // destination is already on top.
                navController.navigate(
                    "goods_edit_pannel/${0}"
                            + "/${barcode.value}"
                ) {
                    launchSingleTop = true
                    restoreState = true
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun _PreviewPDBDetailsScreen() {
    // Uses empty ids. The view model is still constructed with an empty mainId.
    PDBDetailsScreen(
        navController = rememberNavController(),
        mainId = "",
        waitBillId = ""
    )
}
