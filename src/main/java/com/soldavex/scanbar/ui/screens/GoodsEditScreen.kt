/*
 * Edits one local goods record or creates a new one, then saves through the goods list view model
 * and goes back. The goods argument is parsed as an id. When that id matches an entry in the
 * loaded list, the fields start from that entry. Otherwise they start from the scanned barcode
 * with quantity 1. Each field is its own remembered state. lookUp hands these states to
 * loadProductDetail for a barcode query, and it runs once automatically for a new scanned item and
 * again whenever the search icon is tapped. Save builds a Goods from the fields and calls addItem
 * or updateItem depending on whether an entry was found.
 */
package com.soldavex.scanbar.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavController
import com.soldavex.scanbar.R
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.data.Goods
import kotlinx.coroutines.launch

/**
 * 商品编辑页面：goods 为本地商品 id（0 为新增），scanBarCode 为扫到的条码（可为空）
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GoodsEditScreen(navController: NavController, goods: String, scanBarCode: String) {
    // 与列表页共用同一个视图模型，保存后列表即刻刷新
    val owner = remember { navController.previousBackStackEntry } ?: LocalViewModelStoreOwner.current!!
    // Uses the owner resolved above: the previous back stack entry when there is one, else the
    // current ViewModelStoreOwner. The !! throws if neither exists.
    val viewModel = goodsListViewModel(owner)
    // A non-numeric argument such as "new" becomes 0, which means add.
    val goodsId = goods.toLongOrNull() ?: 0L
    // The list's current value is searched once, since remember has no key. If the list has not
    // loaded yet, editing stays null and the screen acts as add. The goodsId > 0 check means id 0
    // never matches.
    val editing = remember { viewModel.goodsList.value?.find { it.id == goodsId && goodsId > 0L } }
    val coroutineScope = rememberCoroutineScope()

    // An existing entry's barcode takes precedence over scanBarCode.
    val barcode = remember { mutableStateOf(editing?.barcode ?: scanBarCode) }
    val productName = remember { mutableStateOf(editing?.name ?: "") }
    val productLocation = remember { mutableStateOf(editing?.location ?: "") }
    // Uri.EMPTY stands for no image here, and save converts it back to null.
    val productIcon = remember { mutableStateOf(editing?.imageUri ?: Uri.EMPTY) }
    val productSize = remember { mutableStateOf(editing?.size ?: "") }
    val productManufactory = remember { mutableStateOf(editing?.manufactory ?: "") }
    // Quantity is held as text so the field can be typed freely. New items start at "1".
    val quantity = remember { mutableStateOf(editing?.quantity?.toString() ?: "1") }
    val remarks = remember { mutableStateOf(editing?.remarks ?: "") }
    val errorMessage = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }

    // Sets isLoading and clears the previous error before launching, so the spinner shows at once.
    // The coroutine runs in rememberCoroutineScope and is cancelled when this screen leaves
    // composition.
    fun lookUp() {
        isLoading.value = true
        errorMessage.value = ""
        coroutineScope.launch {
            loadProductDetail(barcode, productName, productLocation, productIcon, productSize, productManufactory, errorMessage, isLoading)
        }
    }
    // 扫码进入的新商品：按条码到商品库查询并填入
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per entry into composition. It looks up only a new item
        // that arrived with a non-empty scanned barcode.
        if (editing == null && scanBarCode.isNotEmpty()) lookUp()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (editing == null) "添加商品" else "编辑商品") },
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
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Barcode edits go through BarcodeChangeHandler, which receives the barcode state,
            // rather than assigning the text directly.
            OutlinedTextField(
                value = barcode.value,
                onValueChange = BarcodeChangeHandler(barcode),
                label = { Text("条码") },
                trailingIcon = {
                    Row {
                        BarcodeClearButton(barcode)()
                        // Querying is disabled while the barcode is empty. Otherwise each tap
                        // calls lookUp.
                        IconButton(onClick = { lookUp() }, enabled = barcode.value.isNotEmpty()) {
                            Icon(painter = painterResource(R.drawable.input_search_icon), contentDescription = "查询")
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
            // Reflects the isLoading flag that lookUp sets before querying.
            if (isLoading.value) CircularProgressIndicator()
            // Shows the text left in errorMessage, which lookUp clears before each query.
            if (errorMessage.value.isNotEmpty()) Text(errorMessage.value, color = MaterialTheme.colorScheme.error)
            OutlinedTextField(value = productName.value, onValueChange = { productName.value = it }, label = { Text("品名") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(
                value = quantity.value,
                onValueChange = { quantity.value = it },
                label = { Text("数量") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth()
            )
            OutlinedTextField(value = productLocation.value, onValueChange = { productLocation.value = it }, label = { Text("库位") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = productSize.value, onValueChange = { productSize.value = it }, label = { Text("规格") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = productManufactory.value, onValueChange = { productManufactory.value = it }, label = { Text("厂家") }, modifier = Modifier.fillMaxWidth())
            OutlinedTextField(value = remarks.value, onValueChange = { remarks.value = it }, label = { Text("备注") }, modifier = Modifier.fillMaxWidth())
            // Quantity text that is not an integer, such as "" or "2.5", saves as 0. Existing
            // entries keep their id, operationTime and operator. New ones get id 0, the current
            // time, and the logged-in username or an empty string. An image equal to Uri.EMPTY or
            // with an empty string form is stored as null. popBackStack runs right after addItem
            // or updateItem is called.
            Button(
                onClick = {
                    val item = Goods(
                        id = editing?.id ?: 0L,
                        name = productName.value,
                        barcode = barcode.value,
                        quantity = quantity.value.toIntOrNull() ?: 0,
                        operationTime = editing?.operationTime ?: java.util.Date(),
                        operator = editing?.operator ?: NetworkClient.getCurrentUser()?.userLogin?.username ?: "",
                        location = productLocation.value,
                        remarks = remarks.value,
                        imageUri = productIcon.value.takeIf { it != Uri.EMPTY && it.toString().isNotEmpty() },
                        size = productSize.value,
                        manufactory = productManufactory.value
                    )
                    if (editing == null) viewModel.addItem(item) else viewModel.updateItem(item)
                    navController.popBackStack()
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("保存")
            }
        }
    }
}
