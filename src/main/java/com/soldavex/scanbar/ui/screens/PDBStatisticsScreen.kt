/*
 * Shows stocktaking statistics for one bill. A LaunchedEffect reads the waiting list for
 * wait_bill_id and the counted list for main_id from the two cache helpers. It matches each
 * waiting item to its counted records and sorts it into shortage, surplus, normal or pending. The
 * results sit in remembered state that feeds two chart cards, four tab buttons and four
 * DetailSection tables in one scrolling column. Tapping a tab sets selectedTab and launches a
 * scroll that uses the shared scrollState and the header position states passed to each section's
 * onGloballyPositioned tracker.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.soldavex.scanbar.api.server.DPDItem
import com.soldavex.scanbar.api.server.DoingItem
import com.soldavex.scanbar.utils.CacheHelperForDPD
import com.soldavex.scanbar.utils.CacheHelperForPDD
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PDBStatisticsScreen(
    navController: NavController,
    main_id: String,
    wait_bill_id: String
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // This one scroll state is shared by the detail column's verticalScroll and the
    // scrollToSection call. That is how a tab tap moves the visible list.
    val scrollState = rememberScrollState()

    val scrollableState = rememberScrollableState(
        consumeScrollDelta = { delta ->
            coroutineScope.launch {
                scrollState.scrollBy(delta)
            }
            delta
        }
    )

    // Both start empty, so the first frame shows the normal content with empty sections. The
    // spinner appears only once the effect sets isLoading.
    val isLoading = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val waitingItems = remember { mutableStateOf<List<DPDItem>>(emptyList()) }
    val doingItems = remember { mutableStateOf<List<DoingItem>>(emptyList()) }

    // These lists are rebuilt only when the waiting list is non-empty. On an empty waiting list,
    // they and the counts and percentages below keep whatever they held before.
    val shortageItems = remember { mutableStateOf<List<InventoryItem>>(emptyList()) }
    val surplusItems = remember { mutableStateOf<List<InventoryItem>>(emptyList()) }
    val normalItems = remember { mutableStateOf<List<InventoryItem>>(emptyList()) }
    val pendingItems = remember { mutableStateOf<List<InventoryItem>>(emptyList()) }

    val shortageCount = remember { mutableStateOf(0) }
    val surplusCount = remember { mutableStateOf(0) }
    val normalCount = remember { mutableStateOf(0) }
    val pendingCount = remember { mutableStateOf(0) }

    // progressData and remainingData are percentages that always add up to 100. They start at 0
    // done and 100 remaining.
    val progressData = remember { mutableStateOf(0f) }
    val remainingData = remember { mutableStateOf(100f) }

    val shortagePercentage = remember { mutableStateOf(0f) }
    val surplusPercentage = remember { mutableStateOf(0f) }
    val normalPercentage = remember { mutableStateOf(0f) }

    // Tab index 0 is shortage, 1 surplus, 2 normal and 3 pending. Only tab clicks change it, not
    // manual scrolling.
    val selectedTab = remember { mutableStateOf(0) }

    // Each header position state is handed both to its section's onGloballyPositioned tracker and
    // to the scrollToSection call.
    val shortageHeaderPosition = remember { mutableStateOf(0) }
    val surplusHeaderPosition = remember { mutableStateOf(0) }
    val normalHeaderPosition = remember { mutableStateOf(0) }
    val pendingHeaderPosition = remember { mutableStateOf(0) }

    // Keyed on both ids, so the load runs again whenever either id changes. Any exception ends
    // loading and shows the message instead of the content.
    LaunchedEffect(main_id, wait_bill_id) {
        try {
            isLoading.value = true
            errorMessage.value = null

            // A null response or null data becomes an empty list. An empty waiting list skips all
            // classification.
            val dpdResponse = CacheHelperForDPD.getCurrentDPD(wait_bill_id)
            waitingItems.value = dpdResponse?.data ?: emptyList()

            val pddResponse = CacheHelperForPDD.getCurrentPDD(main_id)
            doingItems.value = pddResponse?.data ?: emptyList()

            if (waitingItems.value.isNotEmpty()) {
                val shortageList = mutableListOf<InventoryItem>()
                val surplusList = mutableListOf<InventoryItem>()
                val normalList = mutableListOf<InventoryItem>()
                val pendingList = mutableListOf<InventoryItem>()

                // A counted record can match more than one waiting item, so its count may be added
                // into each of them. With both codes empty, two null names also count as equal.
                waitingItems.value.forEach { waitingItem ->
                    val doingMatches = doingItems.value.filter {
                        // Matches on equal non-empty goods code. If either side's code is null or
                        // empty, it falls back to equal goods name. Every matching counted record
                        // is kept, as one barcode may be counted on several lines.
                        (!it.goodscode.isNullOrEmpty() && it.goodscode == waitingItem.goodscode) ||
                                ((it.goodscode.isNullOrEmpty() || waitingItem.goodscode.isNullOrEmpty()) &&
                                        it.goodsname == waitingItem.goodsname)
                    }
                    // Only whether a match exists matters here; the counts come from all of
                    // doingMatches.
                    val doingItem = doingMatches.firstOrNull()

                    if (doingItem != null) {
                        // A missing stock count and an unparseable check count both count as 0. The
                        // check count is the sum over all matching counted records.
                        val stockCount = waitingItem.stockcount ?: 0
                        val checkCount = doingMatches.sumOf { it.checkcount.toIntOrNull() ?: 0 }
                        // Positive means more were counted than stocked. For example, stock 5 with
                        // check counts 3 and 4 gives 7 − 5 = 2.
                        val diff = checkCount - stockCount

                        val inventoryItem = InventoryItem(
                            name = waitingItem.goodsname ?: "",
                            location = waitingItem.location ?: "",
                            stock = stockCount.toString(),
                            difference = diff.toString(),
                            barcode = waitingItem.goodscode
                        )

                        // The sign of the difference picks the list. For stock 5, check 7 goes to
                        // surplus as "+2", check 3 goes to shortage as "-2", and check 5 goes to
                        // normal as "0".
                        when {
                            stockCount < checkCount -> {
                                // Negative numbers already carry "-" from toString, so only
                                // surplus rows need the explicit "+" prefix.
                                surplusList.add(inventoryItem.copy(difference = "+$diff"))
                            }
                            stockCount > checkCount -> {
                                shortageList.add(inventoryItem)
                            }
                            else -> {
                                normalList.add(inventoryItem)
                            }
                        }
                    } else {
                        // A waiting item with no counted record is pending. Its difference stays
                        // blank, so that table column shows nothing.
                        val inventoryItem = InventoryItem(
                            name = waitingItem.goodsname ?: "",
                            location = waitingItem.location ?: "",
                            stock = (waitingItem.stockcount ?: 0).toString(),
                            difference = "",
                            barcode = waitingItem.goodscode
                        )
                        pendingList.add(inventoryItem)
                    }
                }

                shortageItems.value = shortageList
                surplusItems.value = surplusList
                normalItems.value = normalList
                pendingItems.value = pendingList

                shortageCount.value = shortageList.size
                surplusCount.value = surplusList.size
                normalCount.value = normalList.size
                pendingCount.value = pendingList.size

                val totalWaiting = waitingItems.value.size
                val totalCounted = shortageCount.value + surplusCount.value + normalCount.value

                // Progress is the share of waiting items that have any counted record. For
                // example, 10 waiting with 3 shortage, 2 surplus and 2 normal gives 7 / 10 × 100 =
                // 70, leaving 30.
                progressData.value = if (totalWaiting > 0) (totalCounted.toFloat() / totalWaiting) * 100 else 0f
                remainingData.value = 100f - progressData.value

                // The percentages are taken over counted items only; pending ones are excluded.
                // With 3, 2 and 2 out of 7, that gives about 42.9, 28.6 and 28.6.
                val totalItems = shortageCount.value + surplusCount.value + normalCount.value
                shortagePercentage.value = if (totalItems > 0) (shortageCount.value.toFloat() / totalItems) * 100 else 0f
                surplusPercentage.value = if (totalItems > 0) (surplusCount.value.toFloat() / totalItems) * 100 else 0f
                normalPercentage.value = if (totalItems > 0) (normalCount.value.toFloat() / totalItems) * 100 else 0f
            }

            isLoading.value = false
        } catch (e: Exception) {
            isLoading.value = false
            // The message text is the fixed prefix followed by the exception's message.
            errorMessage.value = "加载数据失败: ${e.message}"
        }
    }

    // The tab highlight changes at once, while the scroll animates afterwards in a coroutine. Any
    // index other than 0–3 only moves the highlight.
    val scrollToSection: (Int) -> Unit = { index: Int ->
        selectedTab.value = index

        coroutineScope.launch {
            // This forwards to the six-argument scrollToSection with the index, the shared
            // scrollState and all four header position states.
            scrollToSection(index, scrollState, shortageHeaderPosition, surplusHeaderPosition, normalHeaderPosition, pendingHeaderPosition)
        }
    }

    // The back arrow pops the navigation back stack; the app bar has no title or actions.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {},
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF4169E1)
                )
            )
        }
    ){ paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Exactly one of three states renders: the spinner while loading, the error text
                // when a message is set, or else the statistics content.
                if (isLoading.value) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                } else if (errorMessage.value != null) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // value is read again from the state, so the elvis fallback is there only
                        // to give Text a non-null String.
                        Text(text = errorMessage.value ?: "未知错误", color = Color.Red)
                    }
                } else {
                    // 标题和信息栏
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(4.dp),
                            horizontalArrangement = Arrangement.SpaceEvenly,
                            verticalAlignment = Alignment.Top
                        ) {
                            // With weight 1 each, the two cards share the row width equally, and
                            // aspectRatio keeps each one square.
                            Card(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f, matchHeightConstraintsFirst = true)
                                    .padding(8.dp),
                                colors = CardDefaults.cardColors(
                                    containerColor = Color.White
                                ),
                                elevation = CardDefaults.cardElevation(
                                    4.dp
                                )
                            ) {
                                ProgressChart(progress = progressData, remaining = remainingData)
                            }

                            Card(
                                modifier = Modifier
                                    .weight(1f)
                                    .aspectRatio(1f, matchHeightConstraintsFirst = true)
                                    .padding(8.dp),
                                colors = CardDefaults.cardColors(
                                    containerColor = Color.White
                                ),
                                elevation = CardDefaults.cardElevation(
                                    4.dp
                                )
                            ) {
                                PercentageChart(normal = normalPercentage, surplus = surplusPercentage, shortage = shortagePercentage)
                            }
                        }
                        // The four tabs are spread edge to edge. Each label shows its list's count
                        // taken from the count states.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(
                                    start = 16.dp,
                                    end = 16.dp,
                                    top =0.dp,
                                    bottom = 0.dp ),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            TabButton(
                                text = "盘亏 ${shortageCount.value}",
                                isSelected = selectedTab.value == 0,
                                onClick = remember(scrollToSection) { { scrollToSection(0) } }
                            )

                            TabButton(
                                text = "盘盈 ${surplusCount.value}",
                                isSelected = selectedTab.value == 1,
                                onClick = remember(scrollToSection) { ScrollToSurplusSection(scrollToSection) }
                            )

                            TabButton(
                                text = "正常 ${normalCount.value}",
                                isSelected = selectedTab.value == 2,
                                onClick = remember(scrollToSection) { ScrollToNormalSection(scrollToSection) }
                            )

                            TabButton(
                                text = "待盘 ${pendingCount.value}",
                                isSelected = selectedTab.value == 3,
                                onClick = remember(scrollToSection) { ScrollToPendingSection(scrollToSection) }
                            )
                        }
                    }

                    // weight(1f) gives this column all the height left below the charts and tabs.
                    // Only this part scrolls, while the header area stays fixed.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(scrollState),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The sections always appear in the order shortage, surplus, normal,
                        // pending, which matches tab indices 0–3.
                        DetailSection(
                            title = "盘亏详情",
                            items = shortageItems.value,
                            itemColor = Color.Red,
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .onGloballyPositioned(remember(shortageHeaderPosition) { ShortageHeaderPositionTracker(shortageHeaderPosition) })
                        )

                        DetailSection(
                            title = "盘盈详情",
                            items = surplusItems.value,
                            itemColor = Color.Green,
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .onGloballyPositioned(remember(surplusHeaderPosition) { SurplusHeaderPositionTracker(surplusHeaderPosition) })
                        )

                        DetailSection(
                            title = "正常详情",
                            items = normalItems.value,
                            itemColor = Color.Blue,
                            modifier = Modifier
                                .padding(top = 16.dp)
                                .onGloballyPositioned(remember(normalHeaderPosition) { NormalHeaderPositionTracker(normalHeaderPosition) })
                        )

                        // Only the last section adds bottom padding, which leaves space below the
                        // final table when it is scrolled to the end.
                        DetailSection(
                            title = "待盘详情",
                            items = pendingItems.value,
                            itemColor = Color.Gray,
                            modifier = Modifier
                                .padding(top=16.dp, bottom = 16.dp)
                                .onGloballyPositioned(remember(pendingHeaderPosition) { PendingHeaderPositionTracker(pendingHeaderPosition) })
                        )
                    }

                }
            }
        }
    }
}


/**
 * Renders one tab as a rounded box. Selection switches its colour, text size and weight, and the
 * whole box including its padding is clickable because clickable precedes height and padding.
 */
@Composable
fun TabButton(
    text: String,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(4.dp))
            .background(if (isSelected) Color(0xFF4169E1) else Color.LightGray)
            .clickable(onClick = onClick)
            .height(40.dp)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (isSelected) Color.White else Color.Black,
            fontSize = if (isSelected) 16.sp else 12.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * Draws one titled table: a summary row, a fixed header row, then either one striped row per item
 * or a placeholder row when the list is empty.
 */
@Composable
fun DetailSection(
    title: String,
    items: List<InventoryItem>,
    itemColor: Color,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first, so its top padding and position tracker sit outside
    // the 16 dp horizontal padding added here.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题行
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(start=8.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Shows the number of items and the sum of their stock values. Stock text that is not
            // an integer adds 0.
            Text(
                text = "合计: ${items.size} 种商品，共计 ${items.sumOf { it.stock.toIntOrNull() ?: 0 }} 件",
                modifier = Modifier
                    .weight(1f)
                    .padding(start=8.dp),
                color = Color.Gray,
                fontSize = 14.sp,
                textAlign = TextAlign.End
            )
        }

        // 表头
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF00BFFF))
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The header weights 0.4, 0.2, 0.2 and 0.2 must match the data row weights below so
            // the columns line up.
            Text(
                text = "商品名",
                modifier = Modifier
                    .weight(0.4f)
                    .padding(horizontal = 4.dp),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )
            Text(
                text = "货架号",
                modifier = Modifier
                    .weight(0.2f)
                    .padding(horizontal = 4.dp),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                text = "库存",
                modifier = Modifier
                    .weight(0.2f)
                    .padding(horizontal = 4.dp),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                text = "盘亏",
                modifier = Modifier
                    .weight(0.2f)
                    .padding(horizontal = 4.dp),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

        if (items.isNotEmpty()) {
            // Rows alternate backgrounds by index: even rows are white and odd rows light grey.
            items.forEachIndexed { index, item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(if (index % 2 == 0) Color.White else Color(0xFFF5F5F5))
                        .padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .weight(0.4f)
                            .padding(horizontal = 4.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(text = item.name, fontSize = 14.sp)
                        // The barcode is shown in grey under the name inside the same 0.4 weight
                        // column.
                        Text(text = item.barcode, color = Color.Gray, fontSize = 12.sp)
                    }
                    Text(
                        text = item.location,
                        modifier = Modifier
                            .weight(0.2f)
                            .padding(horizontal = 4.dp),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = item.stock,
                        modifier = Modifier
                            .weight(0.2f)
                            .padding(horizontal = 4.dp),
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    // The difference uses the section's colour. Pending rows carry an empty
                    // difference, so this cell stays blank for them.
                    Text(
                        text = item.difference,
                        modifier = Modifier
                            .weight(0.2f)
                            .padding(horizontal = 4.dp),
                        color = itemColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                // An empty list still gets a 40 dp row, so every section keeps a visible body
                // under its header.
                Text(text = "---无数据---", color = Color.Gray)
            }
        }
    }

}

@Preview(showBackground = true)
@Composable
fun _PreviewPDBStatisticsScreen() {
    // The preview passes "1" for both ids, so the load effect runs with those ids against the
    // cache helpers.
    PDBStatisticsScreen(navController = rememberNavController(),
        main_id = "1",
        wait_bill_id = "1")
}
