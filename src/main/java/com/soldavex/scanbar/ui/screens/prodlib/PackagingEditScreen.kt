/*
 * Builds a Compose screen for editing a packaging record, which holds the box's barcode, name and
 * unit plus the contained item's barcode, name, quantity and unit. All form values live in
 * remembered states inside PackagingEditScreen. When a positive packageId is given, a
 * LaunchedEffect fills those states from PackagingService. A spinner shows while loading and an
 * error view shows if loading fails; otherwise the scrollable form is shown. saveItem checks five
 * required fields, then sends a PackagingItem to PackagingService and reports the result in a
 * snackbar. SectionTitle, InputField and ScanButton are stateless layout helpers that the form
 * reuses.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.soldavex.scanbar.api.server.PackagingItem
import com.soldavex.scanbar.api.server.PackagingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A null or non-positive packageId skips loading, so the form starts empty. A null navController
 * makes every back action do nothing, which lets the screen render without navigation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PackagingEditScreen(navController: NavController? = null, packageId: Int? = null) {
    // The scope is tied to this composition, so coroutines launched on it (including the save in
    // saveItem) are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The snackbar state is remembered across recompositions and passed to the save logic so it
    // can report success or failure.
    val snackbarHostState = remember { SnackbarHostState() }

    // 装箱信息
    val boxBarcode = remember { mutableStateOf("") }  // 箱码
    // Every form value is held as a String in a remembered MutableState, so the save logic can
    // read and write the same objects. The values survive recomposition but not a configuration
    // change, because remember is used rather than rememberSaveable.
    val boxName = remember { mutableStateOf("") }        // 箱名称
    val boxUnit = remember { mutableStateOf("") }        // 箱单位

    // 单品信息
    val itemBarcode = remember { mutableStateOf("") }            // 单品条码
    val itemName = remember { mutableStateOf("") }               // 单品名称
    // Quantity stays as raw text and is passed to PackagingItem unparsed, so "12a" would be sent
    // as typed.
    val itemQuantity = remember { mutableStateOf("") }           // 单品数量
    val itemUnit = remember { mutableStateOf("") }               // 物品单位

    // 表单验证状态
    val isNullOrEmpty = remember { mutableStateOf(false) }

    // A non-null value replaces the whole form with the error view. It is only set by the load
    // below and is never cleared here, so the user can only go back.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isLoading = remember { mutableStateOf(false) } // 加载状态

    // The effect is keyed on packageId, so a different id cancels the running load and starts a
    // new one.
    LaunchedEffect(packageId) {
        if (packageId != null && packageId > 0) {
            try {
                isLoading.value = true
                // This is a suspend call. If the screen leaves composition, the effect's coroutine
                // is cancelled with it.
                val detailsResponse = PackagingService.getPackagingItemDetails(packageId)
                // The status is compared as the string "200". Any other code counts as failure and
                // its msg becomes the error text.
                if (detailsResponse.error_code == "200") {
                    // 更新表单字段
                    boxBarcode.value = detailsResponse.data.pc
                    boxName.value = detailsResponse.data.pn
                    boxUnit.value = detailsResponse.data.pu
                    itemBarcode.value = detailsResponse.data.ic
                    // Backticks are needed because in is a Kotlin keyword.
                    itemName.value = detailsResponse.data.`in`
                    itemQuantity.value = detailsResponse.data.iq
                    itemUnit.value = detailsResponse.data.iu
                    // isLoading is reset separately in every branch, since there is no finally
                    // block.
                    isLoading.value = false
                } else {
                    errorMessage.value = detailsResponse.msg
                    isLoading.value = false
                }
            } catch (e: Exception) {
                // If the exception has no message, errorMessage stays null. The screen then falls
                // through to the empty form instead of the error view.
                errorMessage.value = e.message
                isLoading.value = false
            }

        }
    }

    // Content is chosen in order: loading first, then error, then form. The bottom save button is
    // outside that branch, so it stays visible even while loading or while the error view shows.
    // Its onClick is whatever SaveItemAction returns for the current states at each recomposition.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = "编辑装箱信息") },
                navigationIcon = {
                    IconButton(
                        onClick = {
                            navController?.popBackStack()
                        }
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                            contentDescription = "Back"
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
                onClick = SaveItemAction(
                    scope, boxBarcode, boxName, itemBarcode, itemName, itemQuantity, isNullOrEmpty,
                    packageId, snackbarHostState, navController, itemUnit, boxUnit
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp),
                shape = RoundedCornerShape(0.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF4CAF50)
                )
            ) {
                Text(text = "保存装箱信息", color = Color.White)
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { paddingValues ->
        if (isLoading.value) {
            // The spinner fills the padded content area, so it never sits under the top or bottom
            // bar.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else if (errorMessage.value != null) {
            // The error view offers only a back button, because errorMessage is never reset on
            // this screen.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The fallback only matters if the value is null when read. The enclosing
                    // branch has already checked that it is not.
                    Text(
                        text = errorMessage.value ?: "未知错误",
                        color = Color.Red
                    )
                    Button(
                        onClick = { navController?.popBackStack() },
                        modifier = Modifier.padding(top = 16.dp)
                    ) {
                        Text("返回")
                    }
                }
            }
        } else {
            // The background comes after verticalScroll, so it is drawn on the scrolled content
            // and covers its full height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .background(Color(0xFFF5F5F5))
            ) {
                // 错误提示
                if (isNullOrEmpty.value) {
                    // The warning follows isNullOrEmpty, which saveItem sets on a failed check and
                    // clears on the next passing one.
                    Text(
                        text = "必填项不能为空",
                        color = Color.Red,
                        modifier = Modifier
                            .fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }

                // 装箱信息表单
                SectionTitle("装箱信息（必填项）")

                // Fields marked isRequired here get a red star. The star is visual only; the real
                // check is the list in saveItem.
                InputField(
                    icon = R.drawable.ic_barcode,
                    label = "条形码",
                    value = boxBarcode.value,
                    onValueChange = { boxBarcode.value = it },
                    placeholder = "扫商品码快速录入",
                    isRequired = true,
                    trailingIcon = { ScanButton { /* 扫码事件 */ } }
                )

                InputField(
                    icon = R.drawable.ic_goods_name,
                    label = "商品名称",
                    value = boxName.value,
                    onValueChange = { boxName.value = it },
                    placeholder = "请输入商品名称，不超过30字",
                    isRequired = true
                )

                // The box unit is optional and saveItem does not check it, so it may be saved
                // empty.
                InputField(
                    icon = R.drawable.ic_unit,
                    label = "单位",
                    value = boxUnit.value,
                    onValueChange = { boxUnit.value = it },
                    placeholder = "请输入单位，不超过10字",
                    isRequired = false
                )

                // 单品信息表单
                SectionTitle("单品信息（必填项）")

                InputField(
                    icon = R.drawable.ic_barcode,
                    label = "单品条码",
                    value = itemBarcode.value,
                    onValueChange = { itemBarcode.value = it },
                    placeholder = "扫商品码快速录入",
                    isRequired = true,
                    trailingIcon = { ScanButton { /* 扫码事件 */ } }
                )

                InputField(
                    icon = R.drawable.ic_goods_name,
                    label = "商品名称",
                    value = itemName.value,
                    onValueChange = { itemName.value = it },
                    placeholder = "请输入商品名称，不超过30字",
                    isRequired = true
                )

                // KeyboardType.Number only chooses the on-screen keyboard. Pasted or
                // hardware-typed text is still stored as is.
                InputField(
                    icon = R.drawable.ic_period,
                    label = "数量",
                    value = itemQuantity.value,
                    onValueChange = { itemQuantity.value = it },
                    placeholder = "请输入数量，不超过5位数",
                    isRequired = true,
                    keyboardType = KeyboardType.Number
                )

                InputField(
                    icon = R.drawable.ic_unit,
                    label = "单位",
                    value = itemUnit.value,
                    onValueChange = { itemUnit.value = it },
                    placeholder = "请输入单位，不超过10字",
                    isRequired = false
                )

                // 说明信息
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .background(Color(0xFFF5F5F5))
                ) {
                    // This is static help text with no state, shown below the last field.
                    Column {
                        Text(
                            text = "说明：",
                            color = Color.DarkGray,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Text(
                            text = "1. 条码商品可直接扫码录入",
                            color = Color.DarkGray,
                            fontSize = 14.sp
                        )
                        Text(
                            text = "2. 数量和单位必须注明对应关系，比如1套包含10盒",
                            color = Color.DarkGray,
                            fontSize = 14.sp
                        )
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }
        }
    }
}

/**
 * 保存装箱信息：校验五个必填项后提交，成功后返回上一页
 */
internal fun saveItem(
    scope: CoroutineScope,
    boxBarcode: MutableState<String>,
    boxName: MutableState<String>,
    itemBarcode: MutableState<String>,
    itemName: MutableState<String>,
    itemQuantity: MutableState<String>,
    isNullOrEmpty: MutableState<Boolean>,
    packageId: Int?,
    snackbarHostState: SnackbarHostState,
    navController: NavController?,
    itemUnit: MutableState<String>,
    boxUnit: MutableState<String>
) {
    // isEmpty treats whitespace as content, so a name of " " passes. Only these five fields are
    // checked; both units may be empty. On failure the flag is set and the function returns before
    // any network call.
    if (boxBarcode.value.isEmpty() ||
        boxName.value.isEmpty() ||
        itemBarcode.value.isEmpty() ||
        itemName.value.isEmpty() ||
        itemQuantity.value.isEmpty()
    ) {
        isNullOrEmpty.value = true
        return
    }

    // The flag is cleared before the request starts, so the warning disappears even if the save
    // later fails.
    isNullOrEmpty.value = false

    // The save runs on the screen's scope, so leaving the screen cancels it before the snackbar
    // shows or navigation happens.
    scope.launch {
        // A null packageId is sent as 0. For example, a screen opened without an id builds
        // PackagingItem with 0 in that slot.
        try {
            // 这里调用保存API
            val packagingItem = PackagingItem(
                itemBarcode.value,
                packageId ?: 0,
                itemName.value,
                itemQuantity.value,
                itemUnit.value,
                boxBarcode.value,
                boxName.value,
                "1",
                boxUnit.value
            )
            val response = PackagingService.savePackagingItem(packagingItem)

            // The same "200" string convention as the load decides success.
            if (response.error_code == "200") {
                // 保存成功
                snackbarHostState.showSnackbar("保存成功")
                // showSnackbar suspends until the snackbar is dismissed, so the user sees the
                // success message before the screen pops. With a null navController the screen
                // stays.
                navController?.popBackStack()
            } else {
                // 保存失败
                snackbarHostState.showSnackbar("保存失败! ${response.msg}")
            }
        } catch (e: Exception) {
            // An exception without a message interpolates as the text null, giving "保存失败! null".
            snackbarHostState.showSnackbar("保存失败! ${e.message}")
        }
    }
}

/**
 * Draws a full-width grey strip with a title, used to separate the box section from the item
 * section.
 */
@Composable
fun SectionTitle(title: String) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFEEEEEE))
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(
            text = title,
            color = Color.DarkGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * A stateless row: the caller owns value and updates it in onValueChange. The label block is fixed
 * at 120dp and the text field takes the remaining width through weight(1f), less any trailing
 * content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InputField(
    icon: Int,
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    isRequired: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    trailingIcon: (@Composable () -> Unit)? = null
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.width(120.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The red star marks the label only; it does not validate anything.
                if (isRequired) {
                    Text(
                        text = "*",
                        color = Color.Red,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,

                        )
                }
                Icon(
                    painter = painterResource(id = icon),
                    contentDescription = label,
                    modifier = Modifier.size(20.dp),
                    tint = Color.Gray
                )
                Text(
                    text = label,
                    modifier = Modifier.padding(start = 8.dp),
                    color = Color.DarkGray,
                    fontSize = 16.sp
                )
            }
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 0.dp)
            ) {
                // The fixed 56dp height matches ScanButton so the two line up. singleLine together
                // with ImeAction.Next lets the keyboard's action move focus to the next field.
                OutlinedTextField(
                    value = value,
                    onValueChange = onValueChange,
                    modifier = Modifier
                        .weight(1f)
                        .height(56.dp), // 设置固定高度
                    placeholder = {
                        Text(
                            text = placeholder,
                            color = Color.Gray
                        )
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = keyboardType,
                        imeAction = ImeAction.Next
                    ),
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        containerColor = Color.White,
                        focusedBorderColor = Color.Gray,
                        unfocusedBorderColor = Color.LightGray
                    )
                )

                // The 8dp gap is added only when trailing content exists, so fields without it
                // span the full width.
                if (trailingIcon != null) {
                    Spacer(modifier = Modifier.width(8.dp))
                    trailingIcon()
                }
            }
        }

    }
}

/**
 * A fixed-height orange button with a camera icon and label. Its 56dp height matches the text
 * field beside it.
 */
@Composable
fun ScanButton(onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .height(56.dp), // 设置固定高度
        shape = RoundedCornerShape(8.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFFFFA500)
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp)
    ) {
        Icon(
            imageVector = Icons.Default.CameraAlt,
            contentDescription = "扫码",
            tint = Color.White,
            modifier = Modifier.size(20.dp)
        )
        Text(
            text = "扫码",
            color = Color.White,
            fontSize = 16.sp,
            modifier = Modifier.padding(start = 4.dp)
        )
    }
}

/**
 * No packageId is passed, so the preview shows the empty form without calling PackagingService.
 */
@Preview(showBackground = true)
@Composable
fun PreviewPackagingEditScreen(){
    PackagingEditScreen(navController = rememberNavController())
}
