/*
 * Verification tool: each scanned code is looked up in the product service, and the result is
 * added as one line at the top of a list. The code comes back through the shared GLOBAL_SCAN_CODE
 * and moves into pendingCode, which keys a LaunchedEffect that does the lookup. Clearing
 * pendingCode when done lets the same code be verified again on the next scan.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.soldavex.scanbar.api.server.ProductService
import com.soldavex.scanbar.utils.MediaPlayerHelper
import androidx.navigation.NavController

/**
 * 扫码校验：逐个扫码，到商品库查询；已知条码显示品名，未知条码提示并播放警告音
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScanVerificationScreen(navController: NavController) {
    val context = LocalContext.current
    // 校验结果，最新的在前；保存在页面状态中，往返扫码页时保留
    var results by rememberSaveable { mutableStateOf(listOf<String>()) }
    // Saveable, so a code still being looked up when the screen is recreated starts its lookup
    // again.
    var pendingCode by rememberSaveable { mutableStateOf("") }
    // 扫码页返回后取出结果并清空
    if (GLOBAL_SCAN_CODE.isNotEmpty()) {
        pendingCode = GLOBAL_SCAN_CODE
        GLOBAL_SCAN_CODE = ""
    }
    // The effect restarts whenever pendingCode changes; the empty value set at its end triggers
    // one more run that returns at once.
    LaunchedEffect(pendingCode) {
        if (pendingCode.isEmpty()) return@LaunchedEffect
        val code = pendingCode
        // Three outcomes: error_code "200" shows the goods name; any other code plays the warning
        // sound and marks the code unknown; an exception shows its message.
        val line = try {
            val response = ProductService.getProductDetail(code)
            if (response.error_code == "200") {
                "$code  ${response.data.goodsname}"
            } else {
                MediaPlayerHelper(context, "warning_unknown_code")
                "$code  未知条码"
            }
        } catch (e: Exception) {
            "$code  查询失败：${e.message}"
        }
        // New lines are prepended, so the newest is first; example: results [A] plus a new line B
        // gives [B, A].
        results = listOf(line) + results
        // Resetting to empty is what lets a second scan of the same code change the key and run
        // the lookup again.
        pendingCode = ""
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("扫码校验") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF4169E1))
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Button(onClick = { navController.navigate(scanCodeRoute(context)) }, modifier = Modifier.fillMaxWidth()) {
                Text("扫码")
            }
            LazyColumn {
                // Items are addressed by index with no key; every new line shifts all the indexes
                // by one.
                items(results.size) { index ->
                    Text(text = results[index], modifier = Modifier.padding(vertical = 8.dp))
                    Divider()
                }
            }
        }
    }
}
