/*
 * Decode tool: the Scan button opens the scanner route, and on the way back a code left in the
 * shared GLOBAL_SCAN_CODE is moved into this screen's own state. The raw text is then shown with a
 * button that copies it to the system clipboard. The global must be cleared as soon as it is read,
 * because other scan screens read the same variable.
 */
package com.soldavex.scanbar.ui.screens

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.soldavex.scanbar.R

/**
 * 扫码解码：扫一个码，显示其原始内容，可复制到剪贴板
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScanDecodeScreen(navController: NavController) {
    val context = LocalContext.current
    // rememberSaveable keeps the last decoded text across configuration changes and while this
    // entry sits on the back stack during scanning.
    var decoded by rememberSaveable { mutableStateOf("") }
    // 扫码页返回后取出结果并清空
    if (GLOBAL_SCAN_CODE.isNotEmpty()) {
        decoded = GLOBAL_SCAN_CODE
        GLOBAL_SCAN_CODE = ""
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("扫码解码") },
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
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // scanCodeRoute reads the scan setting on each press, so a changed setting takes
            // effect on the next scan without reopening this screen.
            Button(onClick = { navController.navigate(scanCodeRoute(context)) }, modifier = Modifier.fillMaxWidth()) {
                Text("扫码")
            }
            // Nothing but the button is shown until a code has been decoded.
            if (decoded.isNotEmpty()) {
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                    Text(text = decoded, fontSize = 18.sp, modifier = Modifier.weight(1f))
                    // Copies the decoded text as a plain-text clip labelled with the tool name,
                    // replacing the current clipboard content, then confirms with a short toast.
                    IconButton(onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("扫码解码", decoded))
                        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
                    }) {
                        Icon(painter = painterResource(R.drawable.copy), contentDescription = "复制", modifier = Modifier.size(24.dp))
                    }
                }
            }
        }
    }
}
