/*
 * Shows the items of one pending count bill, found by wait_bill_id, as a four-column table, with
 * actions to reload the list, import a file and clear the bill. DPDScreen keeps its state in
 * remembered MutableState objects: dpdItems, isLoading, importCount and showConfirmDialog. It
 * passes those objects to helper builders such as DPDLoadData and ClearBillAction rather than
 * copying their values, so changes the helpers make redraw this screen. One loadData lambda does
 * the first load, the refresh button and the reload after import or clear. downloadTemplate opens
 * the template spreadsheet link in another app.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.soldavex.scanbar.api.server.DPDItem
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The screen shows no result directly from the file picker or the confirm dialog. Those paths call
 * loadData again, so the table is refreshed by a new call to DPDLoadData with the same four state
 * objects.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DPDScreen(navController: NavController, main_id: String, wait_bill_id: String) {
    // 待盘点商品详情数据
    val dpdItems = remember { mutableStateOf<List<DPDItem>>(emptyList()) }
    // isLoading is a MutableState so DPDLoadData and ClearBillAction can change it directly. While
    // it is true, the list area shows the spinner in place of the items.
    val isLoading = remember { mutableStateOf(false) }
    // importCount is handed to DPDLoadData together with dpdItems. The header shows
    // this value, not dpdItems.size.
    val importCount = remember { mutableStateOf(0) }
    // This context is passed to the loading, import, clear and top-bar helpers, and it is the same
    // one each time.
    val context = LocalContext.current
    // The scope belongs to this composition, so coroutines started by loadData, the import and the
    // clear action are cancelled when DPDScreen leaves the screen.
    val coroutineScope = rememberCoroutineScope()

    // 处理首次加载和导入后刷新
    val loadData = {
        coroutineScope.launch { DPDLoadData(wait_bill_id, context, isLoading, dpdItems, importCount)(this) }
    }

    // 页面加载时默认加载数据
    LaunchedEffect(wait_bill_id) { loadData() }

    //region 创建一个可变状态来控制 Dialog 的显示和隐藏
    val showConfirmDialog = remember { mutableStateOf(false) }

    // 导入文件选择器
    val filePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
    ) { uri: Uri? ->
        uri?.let {
            // 导入所选文件
            coroutineScope.launch { DPDFilePickerImport(context, it, wait_bill_id, loadData)(this) }
        }
    }


    // 如果 showConfirmDialog 为 true，显示 AlertDialog
    if (showConfirmDialog.value) {
        // Tapping outside only hides the dialog. Only the confirm button reaches ClearBillAction,
        // which also gets loadData so the list can be reloaded afterwards.
        AlertDialog(
            onDismissRequest = { showConfirmDialog.value = false }, // 处理用户点击外部关闭 Dialog 的情况
            confirmButton = {
                TextButton(
                    onClick = {
                        ClearBillAction(
                            coroutineScope,
                            showConfirmDialog,
                            wait_bill_id,
                            context,
                            loadData,
                            isLoading
                        )()
                    }) { Text("确定") }
            },
            dismissButton = {
                TextButton(
                    onClick = { HideConfirmDialog(showConfirmDialog)() }
                ) { Text("取消") }
            },
            title = { Text("清空待盘单确认") },
            text = DPDScreenContent.clearConfirmText
        )
    }
    //endregion

    Scaffold(
        topBar = {
            TopAppBar(
                // 标题
                title = {
                    Text(
                        text = "盘点表单导入",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                },
                // 返回按钮
                navigationIcon = { BackNavigationIcon(navController)() },
                // 右侧的操作按钮
                actions = { with(DPDTopAppBarActions(showConfirmDialog, context, filePickerLauncher)) { invoke() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF4169E1))
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {

            // 信息展示
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Reading importCount.value here ties this text to that state, so the count
                // redraws as soon as DPDLoadData sets it.
                Text(text = "共导入${importCount.value}条数据", textAlign = TextAlign.Center)
                // 按钮样式：小，紧凑
                Spacer(modifier = Modifier.weight(1f))
                // LoadDataAction(loadData) runs while the screen is being composed, and the
                // function it returns becomes the click handler. The button therefore starts the
                // same load as the first one keyed on wait_bill_id.
                IconButton(
                    onClick = LoadDataAction(loadData),
                    modifier = Modifier.size(24.dp)
                ) {
                    // A 16dp icon sits inside a 24dp button, which keeps the refresh control small
                    // on the info row.
                    Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = "刷新列表",
                        modifier = Modifier.size(16.dp)
                    )
                }
            }

            // 表头（固定）
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color(0xFF4169E1))
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 第1列（序号）
                Text(
                    text = "序号",
                    modifier = Modifier
                        .weight(0.2f)
                        .padding(horizontal = 4.dp),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // 第2列（商品名称）
                Text(
                    text = "商品名称",
                    modifier = Modifier
                        .weight(0.5f)
                        .padding(horizontal = 4.dp),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // 第3列（货架号）
                Text(
                    text = "货架号",
                    modifier = Modifier
                        .weight(0.3f)
                        .padding(horizontal = 4.dp),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // 第4列（库存）
                Text(
                    text = "库存",
                    modifier = Modifier
                        .weight(0.2f)
                        .padding(horizontal = 4.dp),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }

            // weight(1f) gives this box all the height left after the info row, the table header
            // and the tips column. The tips stay at the bottom, and only the list area grows or
            // shrinks.
            Box(
                modifier = Modifier
                    .weight(1f) // 占据剩余空间
                    .fillMaxWidth()
                    .background(Color(0xFFF5F5F5)),
                contentAlignment = Alignment.TopStart
            ) {
                // 状态指示器
                when {
                    // Loading is checked first, so during a reload the spinner replaces the rows
                    // even when dpdItems still holds the old list.
                    isLoading.value -> {
                        // The spinner is centred in the box even though the box aligns content to
                        // TopStart.
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center),
                            color = Color(0xFF4169E1)
                        )
                    }

                    // This branch is reached only when no load is running. An empty list after a
                    // finished load shows the placeholder text rather than an empty LazyColumn.
                    dpdItems.value.isEmpty() -> {
                        // Gray text centred in the same box, in the same spot as the spinner.
                        Text(
                            text = "---无数据---",
                            modifier = Modifier.align(Alignment.Center),
                            color = Color.Gray
                        )
                    }

                    else -> {
                        // 有数据时渲染列表
                        LazyColumn {
                            // DPDListContent returns a builder that is applied to this
                            // LazyColumn's LazyListScope. The rows are added as lazy items, so
                            // only rows on screen are composed.
                            DPDListContent(dpdItems)(this)
                        }
                    }
                }
            }
            // region 新手提示信息的展示
            // 新手提示信息
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF5F5F5))
                    .padding(16.dp), // 内边距
                verticalArrangement = Arrangement.Top, // 垂直排列
                horizontalAlignment = Alignment.Start // 左对齐
            ) {
                // The tips column has no weight, so it takes only the height its three lines of
                // text need.
                Text(
                    text = "新手提示:",
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp,
                )
                // Static help text, with the same 4dp top gap and 12sp size as the next line.
                Text(
                    text = "1. 导入商品数据，能够更好的进行盘点，可以查看盘点统计，盘点结果等信息；",
                    modifier = Modifier.padding(top = 4.dp), // 顶部空隙
                    fontSize = 12.sp,
                )
                // This tip asks for an uncompressed file picked from a chat conversation, the kind
                // of file the GetContent picker above is expected to return.
                Text(
                    text = "2. 导入时，请记得选择一个微信会话中的文件，注意是：未压缩文件；",
                    modifier = Modifier.padding(top = 4.dp), // 顶部空隙
                    fontSize = 12.sp,
                )
            }
            // endregion
        }
    }
}

/**
 * 下载模板文件
 * @param context 上下文
 */
internal fun downloadTemplate(context: Context) {
    // The coroutine runs on the main dispatcher, and nothing inside it suspends. The caller only
    // queues the intent launch and does not wait for it.
    MainScope().launch {
        // 获取模板下载地址
        val fileUrl = "https://server.example:11111/excel/download/template/盘点导入模板V1.xls"
        // The link includes a non-ASCII file name, which Uri.parse takes as it is without encoding
        // it.
        val fileUri = Uri.parse(fileUrl)

        // ACTION_VIEW hands the link to any installed app that can display it. This code downloads
        // nothing itself.
        val intent = Intent(Intent.ACTION_VIEW)
        // Giving the legacy Excel MIME type limits the match to apps that say they open that type.
        intent.setDataAndType(fileUri, "application/vnd.ms-excel") // 设置 MIME 类型
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a context that is
        // not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // If no app handles the URI with that MIME type, startActivity throws, and the catch below
        // tries again without a type.
        try {
            // startActivity returning means an app was found. It does not show that the file
            // opened or downloaded.
            context.startActivity(intent)
            // This log is written only when the typed intent starts without throwing.
            Log.d("downloadTemplate", "导出成功，正在打开文件")
        } catch (e: Exception) {
            // 打开失败时改为只按地址打开
            val chooser = Intent(Intent.ACTION_VIEW, fileUri)
            // The retry has only the URI, so apps that handle the scheme, such as a browser, can
            // match. This call is outside any try, so a second failure leaves the coroutine
            // uncaught.
            context.startActivity(chooser)
            // This message is logged only after the untyped retry starts.
            Log.d("downloadTemplate", "导出成功，请选择应用打开文件")
        }

    }
}

// 预览函数
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun PreviewDPDScreen() {
    // The preview builds the screen with an empty wait_bill_id and a new NavController. The
    // LaunchedEffect load is still keyed to that empty id.
    DPDScreen(navController = rememberNavController(), main_id = "1", wait_bill_id = "")
}
