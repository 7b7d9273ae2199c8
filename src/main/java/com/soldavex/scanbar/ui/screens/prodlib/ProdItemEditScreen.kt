/*
 * Builds the product edit form: given a positive product ID it loads that item from
 * ProdLibService, and otherwise it starts empty for a new product. Every form value lives in a
 * remembered state holder owned by ProdItemEditScreen. FormField only displays a value and reports
 * edits, and ShelfSelectorBottomSheet writes its pick back into the location state through a
 * callback. The save button passes those same holders to ProdItemEditSaveAction, and saveProduct
 * packs plain values into a PriceSheetItem, sends it, reports the result in the screen's snackbar
 * and pops back on success.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.soldavex.scanbar.R
import com.soldavex.scanbar.api.server.PriceSheetItem
import com.soldavex.scanbar.api.server.ProdLibService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Treats productId as an edit only when it is non-null and above zero, so null, 0 or a negative ID
 * all give an empty form with no network call. The state holders are remembered without a key, so
 * they survive recomposition but are not reset if productId changes. The LaunchedEffect then
 * reloads and overwrites them for a new positive ID.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProdItemEditScreen(
    navController: NavController? = null,
    productId: Int? = null // 商品ID参数，为null表示新增商品
) {
    // 创建协程作用域和Snackbar状态
    val coroutineScope = rememberCoroutineScope()
    // Shared by the Scaffold's SnackbarHost and the save action, so save results appear on this
    // screen.
    val snackbarHostState = remember { SnackbarHostState() }
    // Starts true for a positive ID so the first frame already shows the spinner instead of an
    // empty editable form. For example, productId = 7 gives true, while productId = 0 or null
    // gives false and the form shows at once.
    val isLoading = remember { mutableStateOf(productId != null && productId > 0) }
    // A non-null value means the load failed. It is set only by the loader and never cleared, so
    // once set the screen stays on the error view and saving stays disabled.
    val errorMessage = remember { mutableStateOf<String?>(null) }

    // 表单字段状态
    val barcode = remember { mutableStateOf("") }
    val productName = remember { mutableStateOf("") }
    val shortCode = remember { mutableStateOf("") }
    val expiryDays = remember { mutableStateOf("") }
    val location = remember { mutableStateOf("") }
    val brand = remember { mutableStateOf("") }
    val size = remember { mutableStateOf("") }
    // Prices are kept as the typed text and parsed to Float only when saving.
    val price = remember { mutableStateOf("") }
    // Unlike the other fields this is held as a number and has no input on the form. It carries
    // the loaded original price through to saving unchanged, or 0f for a new product.
    val priceOriginal = remember { mutableFloatStateOf(0f) }
    val cost = remember { mutableStateOf("") }
    val supplier = remember { mutableStateOf("") }

    // 控制扩展信息展开/收起的状态
    val isExtendedInfoExpanded = remember { mutableStateOf(true) }

    // 控制货架选择弹框的显示状态
    val showShelfSelector = remember { mutableStateOf(false) }

    // 如果是修改商品ID为有效值则加载商品数据编辑
    LaunchedEffect(productId) {
        // Uses the same test as the initial isLoading value, so a non-positive ID never leaves the
        // spinner running.
        if (productId != null && productId > 0) {
            try {
                // Set again so that a rerun for a different positive ID shows the spinner even
                // after an earlier load has finished.
                isLoading.value = true
                // 从服务器获取商品详情
                val response = ProdLibService.queryPriceItemDetails(productId)
                // The service reports success as the string "200" in error_code, not as a number.
                // Any other value counts as a failure and its msg becomes the error text.
                if (response.error_code == "200") {
                    val data = response.data
                    barcode.value = data.code
                    productName.value = data.name
                    shortCode.value = data.shortcode
                    // Numbers are turned into text because every form field edits a String.
                    expiryDays.value = data.period.toString()
                    location.value = data.location
                    brand.value = data.brand
                    size.value = data.size
                    price.value = data.price.toString()
                    priceOriginal.floatValue = data.price_original
                    cost.value = data.cost.toString()
                    supplier.value = data.supplier
                    // Cleared only after all fields are filled, so the form is revealed only once
                    // every field holds the loaded value.
                    isLoading.value = false
                } else {
                    // 加载失败，显示错误消息
                    errorMessage.value = response.msg
                    // Clearing isLoading together with setting errorMessage makes the Scaffold
                    // body switch from the spinner to the error view rather than the form.
                    isLoading.value = false
                }
            } catch (e: Exception) {
                // An exception without a message still shows the error view, never the empty form.
                errorMessage.value = e.message ?: "未知错误"
                isLoading.value = false
            }
        }
    }

    // 货架选择弹框（底部上拉弹框）
    if (showShelfSelector.value) {
        // Composed only while the flag is true; both dismissal and a pick set it false, which
        // removes the sheet. A pick also replaces whatever was typed in the location field.
        ShelfSelectorBottomSheet(
            onDismiss = { showShelfSelector.value = false },
            onShelfSelected = {
                location.value = it
                showShelfSelector.value = false
            }
        )
    }

    // The body shows exactly one of three views, checked in order: the loading spinner, the error
    // message with a back button, or the scrollable form.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(text = "修改商品", color = Color.White)
                },
                navigationIcon = {
                    IconButton(onClick = {
                        navController?.popBackStack()
                    }) {
                        Icon(
                            painter = painterResource(R.drawable.left),
                            contentDescription = "Back",
                            tint = Color.White,
                            modifier = Modifier.size(20.dp)
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF4169E1)
                )
            )
        },
        bottomBar = {
            Button(
                onClick = ProdItemEditSaveAction(
                    coroutineScope, productId, snackbarHostState, navController, brand, barcode, cost, location,
                    productName, price, priceOriginal, shortCode, size, supplier, expiryDays
                ),
                // Saving is possible only once the form holds the loaded item (or a new one), so an
                // empty form never overwrites a stored product.
                enabled = !isLoading.value && errorMessage.value == null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(0.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF4CAF50)
                )
            ) {
                Text(
                    text = "保存",
                    color = Color.White
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { innerPadding ->

        if (isLoading.value) {
            // Filling the padded area centers the spinner in the space between the top bar and the
            // save button.
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else if (errorMessage.value != null) {
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The fallback only satisfies the nullable type, because this branch is
                    // reached only when errorMessage is non-null.
                    Text(text = errorMessage.value ?: "未知错误", color = Color.Red)
                    // Going back is the only way out of this view, since nothing here starts the
                    // load again.
                    Button(onClick = { navController?.popBackStack() }, modifier = Modifier.padding(top = 16.dp)) {
                        Text("返回")
                    }
                }
            }
        } else {
            // The Column scrolls because the expanded section can make the form taller than the
            // screen, and innerPadding keeps it clear of both bars.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
            ) {
            // 图片区域（占位图）
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(200.dp)
                    .background(Color(0xFFF5F5F5)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_camera),
                    contentDescription = "添加图片",
                    modifier = Modifier
                        .size(100.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .clickable { },
                    contentScale = ContentScale.Fit
                )
            }

            // 基础信息（必填项）
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {
                    Text(
                        text = "基础信息（必填项）",
                        modifier = Modifier.padding(bottom = 8.dp),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    
                    // 条形码
                    FormField(
                        label = "条形码",
                        value = barcode.value,
                        onValueChange = { barcode.value = it },
                        placeholder = "扫商品码快速录入",
                        required = true,
                        trailingIcon = {
                            IconButton(
                                onClick = { },
                                modifier = Modifier.size(24.dp)
                            ) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_barcode),
                                    contentDescription = "扫描条形码",
                                    tint = Color(0xFF3F51B5)
                                )
                            }
                        }
                    )
                    
                    // 商品名称
                    FormField(
                        label = "商品名称",
                        value = productName.value,
                        onValueChange = { productName.value = it },
                        placeholder = "请输入商品名称，不超过",
                        required = true
                    )
                    
                    // 短码
                    FormField(
                        label = "短码",
                        value = shortCode.value,
                        onValueChange = { shortCode.value = it },
                        placeholder = "一品多码，不超过10字",
                        keyboardType = KeyboardType.Number
                    )
                }

                // 扩展信息区域（可展开/收起）
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                ) {
                    // 扩展信息标题栏
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { isExtendedInfoExpanded.value = !isExtendedInfoExpanded.value }
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "扩展信息",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                        
                        // The icon and its description follow the same flag as the fields below,
                        // so they always match what is shown. Collapsing only stops composing
                        // those fields: their values stay in the screen-level states and are still
                        // passed to the save action.
                        Icon(
                            painter = painterResource(
                                if (isExtendedInfoExpanded.value)
                                    R.drawable.ic_collapse
                                else
                                    R.drawable.ic_expend
                            ),
                            contentDescription = if (isExtendedInfoExpanded.value) "收起" else "展开",
                            modifier = Modifier.size(20.dp),
                            tint = Color.Gray
                        )
                    }
                    
                    // 扩展信息内容（根据展开/收起状态显示或隐藏）
                    if (isExtendedInfoExpanded.value) {
                        // 保质期
                        FormField(
                            label = "保质期(天)",
                            value = expiryDays.value,
                            onValueChange = { expiryDays.value = it },
                            placeholder = "请输入保质期，不超过5位",
                            keyboardType = KeyboardType.Number
                        )
                        
                        // 货架号
                        FormField(
                            label = "货架号",
                            value = location.value,
                            onValueChange = { location.value = it },
                            placeholder = "请选择货架",
                            trailingIcon = {
                                IconButton(
                                    onClick = { showShelfSelector.value = true }
                                ) {
                                    // The button opens the shelf sheet, but the field beside it
                                    // also accepts typed text, so location is not limited to the
                                    // listed shelves.
                                    Icon(
                                        painterResource(R.drawable.expend),
                                        contentDescription = "选择货架",
                                        modifier = Modifier.size(24.dp),
                                        tint = Color(0xFF3F51B5)
                                    )
                                }
                            }
                        )
                        
                        // 品牌
                        FormField(
                            label = "品牌",
                            value = brand.value,
                            onValueChange = { brand.value = it },
                            placeholder = "请输入品牌，不超过20字"
                        )
                        
                        // 规格
                        FormField(
                            label = "规格",
                            value = size.value,
                            onValueChange = { size.value = it },
                            placeholder = "请输入规格，不超过50字"
                        )
                        
                        // 零售价
                        FormField(
                            label = "零售价",
                            value = price.value,
                            onValueChange = { price.value = it },
                            placeholder = "请输入规格，不超过50字"
                        )
                        
                        // 成本价
                        FormField(
                            label = "成本价",
                            value = cost.value,
                            onValueChange = { cost.value = it },
                            placeholder = "请输入规格，不超过50字"
                        )
                        
                        // 供应商
                        FormField(
                            label = "供应商",
                            value = supplier.value,
                            onValueChange = { supplier.value = it },
                            placeholder = "请输入规格，不超过50字"
                        )
                    }
                }

            // 底部留白，避免被底部按钮遮挡
            Spacer(modifier = Modifier.height(80.dp))
            }
        }
    }
}

/**
 * 保存商品：提交表单数据，失败显示服务器消息，成功后返回上一页
 */
internal fun saveProduct(
    coroutineScope: CoroutineScope,
    productId: Int?,
    brand: String,
    barcode: String,
    cost: Float,
    location: String,
    name: String,
    period: Int,
    price: Float,
    priceOriginal: Float,
    shortCode: String,
    size: String,
    supplier: String,
    snackbarHostState: SnackbarHostState,
    navController: NavController?
) {
    // Runs in the given scope, so the request lives only as long as that scope. The function
    // itself returns at once, without waiting for the server.
    coroutineScope.launch {
        // Arguments reach PriceSheetItem by position, so their order must match its constructor.
        // productId ?: 0 sends 0 for a new product, and the literal empty strings and zeros fill
        // positions this form has no input for.
        try {
            // 调用保存商品的接口，发送数据给服务器
            val data = PriceSheetItem(
                brand,
                barcode,
                cost,
                "",
                productId ?: 0,
                location,
                "",
                name,
                period,
                "",
                0,
                price,
                priceOriginal,
                0,
                shortCode,
                size,
                supplier
            )
            // An exception thrown while sending is caught below and shown, so the screen stays
            // open and the user can press save again.
            val response = ProdLibService.savePriceItem(data)
            // A failure keeps the user on the screen with the server's msg appended to "保存失败! ".
            // On success the coroutine waits in showSnackbar until the message times out or is
            // dismissed, and only then pops back, so the confirmation is seen on this screen.
            if (response.error_code != "200") {
                snackbarHostState.showSnackbar("保存失败! ${response.msg}")
                return@launch
            }

            // 显示保存成功提示
            snackbarHostState.showSnackbar("保存成功")
            // 保存成功后返回上一页
            navController?.popBackStack()
        } catch (e: Exception) {
            // A null exception message prints as the text "null" in this template, giving "保存失败!
            // null".
            snackbarHostState.showSnackbar("保存失败! ${e.message}")
        }
    }
}

/**
 * 表单字段组件，简化重复的字段布局代码
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FormField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    required: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    trailingIcon: @Composable (() -> Unit)? = null
) {
    // Lays out a label row above an input row. The label text doubles as the key for the icon, so
    // it must match one of the listed strings exactly, and any other label falls back to
    // R.drawable.setting. "短码" and "条形码" share the same barcode icon.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp)
    ) {
        // 标签行（包括必填标记）
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The asterisk is only a visual mark; nothing here checks that a required field has
            // been filled.
            if (required) {
                Text(
                    text = "*",
                    color = Color.Red,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // 根据标签选择图标
            Icon(
                painter = painterResource(
                    when(label) {
                        "商品名称" -> R.drawable.ic_goods_name
                        "短码" -> R.drawable.ic_barcode
                        "货架号" -> R.drawable.ic_shelves
                        "规格" -> R.drawable.ic_size
                        "零售价" -> R.drawable.ic_price_retail
                        "保质期(天)" -> R.drawable.ic_period
                        "品牌"  -> R.drawable.ic_brand
                        "供应商" -> R.drawable.ic_supplier
                        "成本价" -> R.drawable.ic_price_purchase
                        "条形码" -> R.drawable.ic_barcode
                        else -> R.drawable.setting
                    }
                ),
                contentDescription = label,
                modifier = Modifier.size(20.dp),
                tint = Color.Gray
            )
            Text(
                text = label,
                modifier = Modifier.padding(start = 4.dp),
                color = Color.Gray,
                fontSize = 14.sp
            )
        }

        // 输入框行
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // keyboardType only chooses the soft keyboard layout, so a Number field can still
            // receive other text, for example by paste. The field is fixed at 56dp and
            // single-line, and weight(1f) gives it whatever width the trailing icon leaves.
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .height(56.dp),
                placeholder = { Text(text = placeholder) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = keyboardType,
                    imeAction = ImeAction.Next
                ),
                singleLine = true,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    focusedBorderColor = Color.Gray,
                    unfocusedBorderColor = Color.LightGray
                )
            )

            // The trailing icon sits outside the text field's border after an 8dp gap, and is
            // skipped entirely when null.
            if (trailingIcon != null) {
                Spacer(modifier = Modifier.width(8.dp))
                trailingIcon()
            }
        }
    }
}

/**
 * The preview passes a null ID, so it renders the new-product form and makes no service call.
 */
@Preview(showBackground = true)
@Composable
fun _PreviewProdItemEditScreen() {
    ProdItemEditScreen(rememberNavController(), null)
}

/**
 * 货架选择器底部弹框组件
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShelfSelectorBottomSheet(
    onDismiss: () -> Unit,
    onShelfSelected: (String) -> Unit
) {
    // 货架数据
    val shelfGroups = listOf(
        "A区" to listOf("A-01", "A-02", "A-03", "A-04sssssssssssss", "A-05", "A-06", "A-07", "A-08", "A-09", "A-10", "A-11", "A-12", "A-13", "A-14", "A-15", "A-16", "A-17", "A-18"),
        "B区" to listOf("B-01", "B-02", "B-03", "B-04", "B-05", "B-06"),
        "C区" to listOf("C-01", "C-02", "C-03", "C-04", "C-05", "C-06"),
        "D区" to listOf("D-01", "D-02", "D-03", "D-04", "D-05", "D-06")
    )
    
    // Remembered so the chosen group survives recomposition. It starts at "A区" each time the sheet
    // opens, because the sheet leaves composition whenever it is closed.
    val selectedGroup = remember { mutableStateOf(shelfGroups[0].first) }
    // Looked up by group name on every recomposition. Selecting "B区" yields its 6 shelves, while a
    // name with no match gives an empty grid rather than an error.
    val currentShelves = shelfGroups.find { it.first == selectedGroup.value }?.second ?: emptyList()
    
    // 上拉弹框，跳过半展开状态
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // skipPartiallyExpanded makes the sheet open straight to its full height instead of stopping
    // halfway. onDismissRequest fires when the sheet is swiped down or the area outside it is
    // tapped.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.fillMaxHeight(0.7f), // 默认占屏幕高度的70%
        sheetState = sheetState,
        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp)
        ) {
            // 标题栏：居左标题，居右关闭按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "选择货架",
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                
                // The close button calls the same onDismiss as swiping the sheet away, so the
                // caller handles both the same way.
                IconButton(onClick = onDismiss) {
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "关闭",
                        tint = Color.Gray
                    )
                }
            }
            
            // 分割线
            Divider(color = Color.LightGray)
            
            // 货架分组选择（横向可滑动）
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                // One button per group. Tapping one sets selectedGroup, which recomposes both the
                // highlight here and currentShelves below.
                items(shelfGroups) { group ->
                    val isSelected = group.first == selectedGroup.value
                    
                    Button(
                        onClick = { selectedGroup.value = group.first },
                        modifier = Modifier.padding(horizontal = 4.dp),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                        colors = if (isSelected) {
                            // Only the colors mark the selected group: it swaps container and
                            // content colors with the unselected ones.
                            ButtonDefaults.buttonColors(
                                containerColor = Color(0xFF3F51B5),
                                contentColor = Color.White
                            )
                        } else {
                            ButtonDefaults.outlinedButtonColors(
                                containerColor = Color.White,
                                contentColor = Color(0xFF3F51B5)
                            )
                        }
                    ) {
                        Text(text = group.first)
                    }
                }
            }
            
            // 货架列表（每行3个货架）
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f) // 占据剩余空间
                    .padding(horizontal = 16.dp),
                contentAlignment = Alignment.TopStart // 添加对齐方式确保内容从左侧对齐
            ) {
                // The weight(1f) on the surrounding Box gives the grid the height left in the
                // sheet, which a lazy grid needs in order to scroll. With three fixed columns,
                // A区's 18 shelves fill 6 rows and B区's 6 fill 2.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3), // 每行3个货架
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // A tap only reports the shelf name. Closing the sheet is left to the caller's
                    // onShelfSelected, which here also clears the flag that keeps the sheet
                    // composed.
                    items(currentShelves) { shelf ->
                        Button(
                            onClick = { onShelfSelected(shelf) },
                            modifier = Modifier
                                .height(48.dp)
                                .fillMaxWidth(),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = Color.White,
                                contentColor = Color(0xFF3F51B5)
                            ),
                            border = ButtonDefaults.outlinedButtonBorder
                        ) {
                            Text(
                                text = shelf,
                                modifier = Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Start // 文字内容居左显示
                            )
                        }
                    }
                }
            }


        }
    }
}
