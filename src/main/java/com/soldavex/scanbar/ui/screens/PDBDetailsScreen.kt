/*
 * Shows the rows of one stock-count document, identified by mainId and waitBillId, under a top
 * bar, a strip of function buttons, a team/personal switch with keyword search, and a paged list.
 * PDBDetailsViewModel owns the data: the screen collects its state, loads the first page once on
 * entry, and requests further pages either from the scroll collector or from the footer button,
 * passing the current mode and keyword. Click handlers are built by helper factories that receive
 * the NavController, the ids, state holders or the view model. Two globals link this screen to
 * other code: both ids are written to CurMainId and CurWaitId on every composition, and a code
 * left in GLOBAL_SCAN_CODE is consumed once and forwarded to the manual-add page.
 */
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
import androidx.compose.material.icons.filled.Add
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
import com.soldavex.scanbar.ui.components.ColorSquare
import com.soldavex.scanbar.ui.components.FunctionButton
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Top-level mutable holders that any code can read. They are overwritten with this screen's ids on
 * each composition, so they hold the ids of the most recently composed details screen, and stay
 * empty until one is composed.
 */
var CurMainId: String = ""
/**
 * Written in the same step as CurMainId, from waitBillId.
 */
var CurWaitId: String = ""

/**
 * The opt-in covers TopAppBar, TopAppBarDefaults and outlinedTextFieldColors, which Material3
 * marks as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PDBDetailsScreen(
    navController: NavController,
    mainId: String,
    waitBillId: String,
) {
    // remember has no key here, so the view model is built once from the first mainId and kept
    // across recompositions. A different mainId passed to the same composition would keep using
    // the old instance.
    val viewModel = remember { PDBDetailsViewModel(mainId) }
    // The State object itself is kept so it can be handed to helpers such as the top bar actions,
    // the list content and the load-more collector. Those helpers read the value when they run,
    // while uiState below is the delegated read used by this function.
    val stateDelegate = viewModel.state.collectAsState()
    val uiState by stateDelegate
    val listState = rememberLazyListState()

    // Both are MutableState holders. The vars are never reassigned; only .value is written.
    var showAddGoodsDialog = remember { mutableStateOf(false) }
    var barcode = remember { mutableStateOf("") }

    // A plain assignment during composition that repeats on each recomposition. The globals are
    // not Compose state here, so writing them does not trigger a recomposition.
    CurMainId = mainId
    CurWaitId = waitBillId

    // Created here and passed on to the export and clear actions; this function never reads them
    // itself.
    val isExporting = remember { mutableStateOf(false) }
    val exportMessage = remember { mutableStateOf<String?>(null) }

    val appContext = LocalContext.current
    // Starts in team mode with an empty keyword. Every load call below reads these two holders, so
    // the first page is a team-mode, unfiltered query.
    val isTeamMode = remember { mutableStateOf(true) }
    val queryKeyword = remember { mutableStateOf("") }

    // Consumes a pending scan code: copy it into barcode, raise the dialog flag, then clear the
    // global. Without the clear, the next recomposition would see the same code and open the add
    // page again.
    if (GLOBAL_SCAN_CODE.isNotEmpty())
    {
        barcode.value = GLOBAL_SCAN_CODE
        // GLOBAL_SCAN_CODE was non-empty to get here, so barcode is non-empty and the flag becomes
        // true.
        showAddGoodsDialog.value = barcode.value != ""
        GLOBAL_SCAN_CODE = ""
    }

    // Keyed on Unit, so the first page loads once when the screen enters composition and not on
    // recomposition. Later full reloads come from the search button and the mode switch.
    LaunchedEffect(Unit) {
        viewModel.loadInitialData(
            isTeamMode.value,
            queryKeyword.value,
        )
    }

    // Watches the layout of listState and asks for the next page once the last item (the footer)
    // is visible and no load is in flight (LoadMoreCollector).
    LaunchedEffect(listState) {
        // Keyed on listState, so the collection restarts only if the list state object changes.
        // collect suspends for as long as this effect stays in composition.
        snapshotFlow(LazyListInfoProvider(listState)).collect(
            LoadMoreCollector(viewModel, stateDelegate, isTeamMode, queryKeyword)
        )
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The title slot is empty; only the back arrow and the actions carry content.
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
                        // 团队成员头像与邀请按钮
                        PDBDetailsTopAppBarActions(stateDelegate, navController, mainId, waitBillId) {
                            // PDBDetailsTopAppBarActions returns a function over the actions
                            // RowScope, with this Icon given as its trailing content. Invoking it
                            // with `this` lays its content inline before the three squares. The
                            // squares show countTotal in green, items.size (rows currently held)
                            // in yellow and a fixed 0 in red. For example, countTotal 120 with 50
                            // rows held gives 120, 50, 0.
                            Icon(Icons.Default.Add, contentDescription = "邀请成员", tint = Color.White)
                        }.invoke(this)
                        // 绿、黄、红小方块
                        ColorSquare(
                            color = Color(0xFF00FF00),
                            label = uiState.countTotal.toString()
                        )
                        ColorSquare(
                            color = Color(0xFFFFFF00),
                            label = uiState.items.size.toString()
                        )
                        ColorSquare(color = Color(0xFFFF0000), label = "0")

                        // 菜单按钮
                        // 菜单项目
                        var showMenu by remember { mutableStateOf(false) }

                        IconButton(onClick = { showMenu = true }) {
                            // Sets showMenu, which is remembered inside the actions lambda so the
                            // open state survives recompositions of the top bar.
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
                                    /* 盘盈标记页面及其数据（uiState.item）尚未实现，暂不跳转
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
                                    */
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
                    onClick = ScanCodeAction(navController),
                    shape = CircleShape,
                    containerColor = MaterialTheme.colorScheme.secondary
                ) {
                    // The label is split over two lines at 10sp with a 12sp line height so both
                    // lines fit inside the round button.
                    Text(
                        text = "开始\n扫码",
                        fontSize = 10.sp,
                        lineHeight = 12.sp
                    )
                }

                // 添加按钮
                FloatingActionButton(
                    onClick = ManuAddAction(navController),
                    shape = CircleShape,
                    containerColor = MaterialTheme.colorScheme.secondary
                ) {
                    // Uses the same ManuAddAction factory that the scan-code hand-off at the
                    // bottom calls directly.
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

        // Both this Column and the band above are padded by innerPadding, so they start at the
        // same y. Shifting the Column up 15dp and drawing it at zIndex 2 over the 15dp band at
        // zIndex 1 makes the button strip overlap the top-bar colour. If the offset or the band
        // height changes alone, a gap or a double band appears.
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
                // Each button's onClick is a lambda returned by a factory, called again on every
                // recomposition. Each lambda therefore captures the ids and holders of the latest
                // composition.
                FunctionButton(
                    imgId = R.drawable.wait_bill,
                    text = "待盘单",
                    onClick = DpdAction(navController, mainId, waitBillId)
                )
                // Receives the application Context from LocalContext plus mainId and the two
                // export state holders.
                FunctionButton(
                    imgId = R.drawable.stock_out,
                    text = "导出",
                    onClick = StartExportAction(isExporting, exportMessage, mainId, appContext)
                )
                FunctionButton(
                    imgId = R.drawable.statistics,
                    text = "统计",
                    onClick = StatisticsAction(navController, mainId, waitBillId)
                )
                FunctionButton(
                    imgId = R.drawable.setting,
                    text = "设置",
                    onClick = NavigateToPdSettings(navController, mainId)
                )
                // Receives the same two holders as export, plus the view model, so it can act on
                // the data that backs the list.
                FunctionButton(
                    imgId = R.drawable.recycle,
                    text = "清空",
                    onClick = ClearDataAction(isExporting, exportMessage, mainId, viewModel)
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
                    // Shows 团队 when isTeamMode is true and 个人 otherwise, and follows the switch
                    // because it reads the holder's value.
                    Text(
                        text = if (isTeamMode.value) "团队" else "个人",
                        style = MaterialTheme.typography.bodyMedium
                    )

                    // isTeamMode is written before the reload so the reload sees the new mode.
                    val cycleMode: (Boolean) -> Unit = TeamModeChangeHandler(isTeamMode, viewModel, queryKeyword)
                    // scale(0.8f) shrinks only the drawing. The switch keeps its full layout size
                    // and touch area.
                    Switch(
                        checked = isTeamMode.value,
                        onCheckedChange = cycleMode,
                        modifier = Modifier.scale(0.8f)
                    )
                }

                // Only updates the field. No query runs until the search button or the mode switch
                // triggers a reload.
                val onQueryKeywordChange : (String) -> Unit = {newValue ->
                    queryKeyword.value = newValue
                }
                // weight(1f) gives the field whatever width remains after the mode group and the
                // 36dp search button. singleLine keeps Enter from inserting a line break into the
                // keyword.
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
                // Receives the mode and keyword holders rather than copies of their values,
                // together with the view model that performs the reload.
                IconButton(
                    onClick = ReloadAction(viewModel, isTeamMode, queryKeyword),
                    modifier = Modifier
                        .size(36.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(MaterialTheme.colorScheme.primary),
                ) {
                    // White on the primary-coloured 36dp box clipped to 4dp corners, so the button
                    // reads as a filled square.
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
                // A fixed 40dp index column and a fixed 60dp count column. The product column
                // takes the remaining width through weight(1f).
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
                // Branch order matters. isLoading is tested first, so a state that is loading and
                // also carries an error shows only the spinner. The list appears only when loading
                // is false and error is null.
                when {
                    uiState.isLoading -> {
                        // While this branch is shown the LazyColumn leaves composition. listState
                        // is remembered outside it, so the scroll position returns when the list
                        // comes back.
                        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    }

                    uiState.error != null -> {
                        // Shows the error value through string interpolation, centred in the box,
                        // in place of the whole list.
                        Text(
                            text = "加载失败: ${uiState.error}",
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }

                    else -> {
                        // PDBDetailsListContent returns a LazyListScope function that is invoked
                        // with this scope. Its rows therefore come before the footer item in the
                        // same list and share listState with the load-more collector.
                        LazyColumn(
                            modifier = Modifier.fillMaxSize(),
                            state = listState
                        ) {
                            // 盘点明细：点击编辑，长按删除
                            PDBDetailsListContent(stateDelegate, mainId, viewModel)(this)

                            // A trailing footer entry after the data rows. Its content is picked
                            // from isLoadingMore and isLastPage.
                            item {
                                // 加载更多
                                if (!uiState.isLoadingMore && !uiState.isLastPage)
                                {
                                        // Reached only when no load is in flight and more pages
                                        // exist. Each click creates a new main-thread coroutine
                                        // scope, which is not tied to this composition, and calls
                                        // loadMoreData with the current mode and keyword.
                                        Button(
                                            onClick = {
                                                MainScope().launch { viewModel.loadMoreData(isTeamMode.value,
                                                    queryKeyword.value,
                                                ) }
                                            },
                                            modifier = Modifier.padding(8.dp)
                                        ) {
                                            Text("加载更多")
                                        }
                                } else if (uiState.isLastPage)
                                {
                                    // isLastPage wins over isLoadingMore. With isLastPage true the
                                    // end text shows even while a load is marked in flight.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(8.dp),
                                        horizontalArrangement = Arrangement.Center,
                                        verticalAlignment = Alignment.CenterVertically) {
                                        Text("没有可加载的数据了")
                                    }
                                } else {
                                    // Only remaining case: isLoadingMore true and isLastPage
                                    // false. A centred spinner fills the footer until the page
                                    // arrives.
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
                // The flag is cleared before navigating. The write changes state during
                // composition, so the next pass skips this branch and navigation happens once per
                // scanned code.
                showAddGoodsDialog.value = false
                // 打开盘点明细录入页（pd_manu_add），扫到的条码放在新页面的 savedStateHandle["code"] 中。
                // launchSingleTop keeps a second copy off the stack when this destination is already
                // on top.
                ManuAddAction(navController)()
                // Runs after the navigate call, so currentBackStackEntry is already the new page's
                // entry. Writing before navigating would put the code on this screen's own entry
                // instead.
                navController.currentBackStackEntry?.savedStateHandle?.set("code", barcode.value)
            }
        }
    }
}

/**
 * Renders the screen with a throwaway NavController and empty ids, so the view model is built with
 * an empty mainId.
 */
@Preview(showBackground = true)
@Composable
fun _PreviewPDBDetailsScreen() {
    PDBDetailsScreen(
        navController = rememberNavController(),
        mainId = "",
        waitBillId = ""
    )
}
