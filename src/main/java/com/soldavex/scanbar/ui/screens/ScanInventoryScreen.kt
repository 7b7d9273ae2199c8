/*
 * Local goods screen: two floating buttons open the scanner or an add dialog, and the list itself
 * is drawn by ScanInventoryScreenContent. The view model is built once per ViewModelStoreOwner
 * from a database helper, a DAO and a repository. A code left in GLOBAL_SCAN_CODE is moved into
 * the barcode state and opens the add dialog, then the global is cleared.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.soldavex.scanbar.data.repository.GoodsRepository
import com.soldavex.scanbar.database.GoodsDao
import com.soldavex.scanbar.database.InventoryDatabaseHelper
import com.soldavex.scanbar.viewmodel.GoodsListViewModel

/**
 * 本地商品列表的视图模型：数据库 → GoodsDao → GoodsRepository，存放在给定的页面条目中
 */
@Composable
internal fun goodsListViewModel(owner: ViewModelStoreOwner): GoodsListViewModel {
    // The application context is used so the database helper does not hold on to the activity.
    val context = LocalContext.current.applicationContext
    // The factory lambda runs only when the owner has no GoodsListViewModel yet; later
    // recompositions get the stored instance, so the repository chain is built once per owner.
    return viewModel(owner) { GoodsListViewModel(GoodsRepository(GoodsDao(InventoryDatabaseHelper(context)))) }
}

/**
 * 本地商品（扫码盘点）页面
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScanInventoryScreen(navController: NavController) {
    val context = LocalContext.current
    // The !! throws if no owner is provided; inside a navigation host each back stack entry acts
    // as the owner, so the view model lives as long as this destination.
    val viewModel = goodsListViewModel(LocalViewModelStoreOwner.current!!)
    val showAddGoodsDialog = remember { mutableStateOf(false) }
    // Plain remember, not saveable: the barcode and dialog flag are lost on a configuration
    // change.
    val barcode = remember { mutableStateOf("") }

    // 扫码返回的条码：取出后立即清空，一次扫码只打开一次编辑页
    if (GLOBAL_SCAN_CODE.isNotEmpty()) {
        barcode.value = GLOBAL_SCAN_CODE
        // A scanned code opens the add dialog straight away with the code pre-filled.
        showAddGoodsDialog.value = barcode.value != ""
        GLOBAL_SCAN_CODE = ""
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("本地商品") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF4169E1))
            )
        },
        floatingActionButton = {
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                FloatingActionButton(onClick = { navController.navigate(scanCodeRoute(context)) }, shape = CircleShape) {
                    Text("扫码")
                }
                // Manual add opens the dialog without resetting barcode, so it starts with the
                // last scanned code if there was one.
                FloatingActionButton(onClick = { showAddGoodsDialog.value = true }, shape = CircleShape) {
                    Text("添加")
                }
            }
        }
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // The content receives the same state holders and is responsible for showing the
            // dialog and reading the barcode.
            ScanInventoryScreenContent(viewModel, showAddGoodsDialog, navController, barcode)
        }
    }
}
