/*
 * Tool grid plus the shared choice of scanner route. scanCodeRoute makes a new
 * ScanConfigSettingsManager on every call and reads its flag at that moment, choosing the
 * HWScanCode route when the alternative scanner is on and the camera scanner route otherwise.
 * ToolboxScreen lays out a fixed list of tools in three columns, and each cell navigates to its
 * route.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.soldavex.scanbar.R
import com.soldavex.scanbar.ui.MyScreens

/**
 * 扫码页路由：开启备用扫码时用华为扫码页，否则用相机扫码页
 */
fun scanCodeRoute(context: Context): String =
    if (ScanConfigSettingsManager(context).isAlternativeScanEnabled) MyScreens.HWScanCode.route
    else MyScreens.ScanCode.route

/**
 * 工具箱：商品库、包装库、扫码解码、扫码校验、本地商品
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ToolboxScreen(navController: NavController) {
    // Each entry is title, icon and route, and list order is grid order; with three columns the
    // five tools fill one full row and a second row of two.
    val tools = listOf(
        Triple("商品库", R.drawable.prodlib_vip, MyScreens.ProdLibScreen.route),
        Triple("包装库", R.drawable.unit_transform_vip, MyScreens.PackagingScreen.route),
        Triple("扫码解码", R.drawable.scan, MyScreens.ScanDecode.route),
        Triple("扫码校验", R.drawable.ic_barcode, MyScreens.ScanVerification.route),
        Triple("本地商品", R.drawable.stock_in, MyScreens.ScanInventory.route)
    )
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("工具箱") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF4169E1))
            )
        }
    ) { paddingValues ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The Triple is destructured by position, so the order title, icon, route must match
            // the list above.
            items(tools.size) { index ->
                val (title, icon, route) = tools[index]
                // clickable comes before padding, so the padding area is part of the touch target.
                Column(
                    modifier = Modifier.clickable { navController.navigate(route) }.padding(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // tint is Unspecified so the drawable keeps its own colors instead of being
                    // tinted with the current content color.
                    Icon(
                        painter = painterResource(icon),
                        contentDescription = title,
                        modifier = Modifier.size(48.dp),
                        tint = Color.Unspecified
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(text = title, fontSize = 14.sp)
                }
            }
        }
    }
}
