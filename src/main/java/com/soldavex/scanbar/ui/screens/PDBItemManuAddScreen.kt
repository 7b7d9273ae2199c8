/*
 * Shows a form for manually adding one inventory-check item, with barcode, name, location,
 * quantity, remark and price fields, each kept in a remembered MutableState. The barcode starts
 * from the "code" entry in the current back stack entry's savedStateHandle. The Save button's
 * onClick is built by SaveAction from the same state holders. save() launches a coroutine that
 * calls PDBDetailsServer.addDoingRecord. On a "200" error_code it shows a toast, passes four
 * fields to GlobalData.IR.update and pops back. Otherwise it writes a message into the shared
 * errorMessageState, and any non-null value there opens the AlertDialog. The show* flags start
 * from the GlobalData.IR fields and are recomputed on each edit through showOrNot or set by icon
 * clicks.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.soldavex.scanbar.R
import com.soldavex.scanbar.api.server.PDBDetailsServer
import com.soldavex.scanbar.utils.GlobalData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 提交记录，成功后更新全局数据并返回上一页，失败时显示错误信息
fun save(
    scope: CoroutineScope,
    context: Context,
    navController: NavController,
    saveFailureMessage: String,
    errorMessageState: MutableState<String?>,
    barcodeState: MutableState<String>,
    nameState: MutableState<String>,
    locationState: MutableState<String>,
    quantityState: MutableState<String>,
    remarkState: MutableState<String>,
    priceState: MutableState<String>
) {
    // The holders are delegated, not copied, so writing errorMessage here changes the screen's
    // dialog state. Each read of barcode, name and the rest fetches the holder's value at that
    // moment, inside the coroutine, not when save was called.
    var errorMessage by errorMessageState
    val barcode by barcodeState
    val name by nameState
    val location by locationState
    val quantity by quantityState
    val remark by remarkState
    val price by priceState
    // The request runs in the caller's scope, so its lifetime follows that scope.
    scope.launch {
        // Clearing first hides any earlier dialog while the request runs. It also lets a repeated
        // failure with the same text reopen the dialog, because the value goes null and then back
        // to a string.
        errorMessage = null
        try {
            // Only the string "200" in error_code counts as success; an Int 200 or a missing
            // key falls through to the error path.
            val resp = PDBDetailsServer.addDoingRecord(CurMainId, barcode, name, location,
                quantity, remark, false, price)
            if(resp["error_code"] == "200") {
                Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show()
                // Only name, location, remark and price are passed on; barcode and quantity are
                // not.
                GlobalData.IR.update(name, location, remark, price)
                // Popping happens after the toast and the update, and return@launch then skips the
                // failure assignment below.
                navController.popBackStack()
                return@launch
            }
            // The server answered, but not with "200". msg is used only if it is a String, so a
            // missing or numeric msg shows the generic save_failure text.
            errorMessage = resp["msg"] as? String ?: saveFailureMessage
        } catch (e: Exception) {
            // Network errors are shown in the same dialog; an exception with no
            // message falls back to the generic text.
            errorMessage = e.message ?: saveFailureMessage
        }
    }
}

// 有记忆值（GlobalData.IR）而输入框为空时才显示 Reset。例如记忆值 "Desk"、输入 "" 为 true；
// 记忆值为空或已有输入时为 false
fun showOrNot(global: String, editing: String) =
    (editing.length == 0) && (global.length > 0)

/**
 * 盘点-手动添加-资产详情
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PDBItemManuAddScreen(navController: NavController) {
    // Used for the toast in save and handed to QuantityDecrementAction.
    val context = LocalContext.current
    /** 名称 */
    val nameState = remember { mutableStateOf("") }
    // Both the holder and a delegate are kept: the holder goes to SaveAction, and the delegate
    // feeds the text field.
    var name by nameState
    /** 条形码：扫码后由盘点明细页放入本页的 savedStateHandle["code"] */
    val barcodeState = remember { mutableStateOf(navController.currentBackStackEntry?.savedStateHandle?.get<String>("code") ?: "") }
    // The handle is read once inside remember, so a later change to "code" does not refill the
    // field. With no entry or no key, the field starts as "".
    var barcode by barcodeState
    /** 库存数量 */
    val quantityState = remember { mutableStateOf("1") }
    // Kept as a String, so the field accepts any text. Only the add button below interprets it as
    // a number.
    var quantity by quantityState
    var extra by remember { mutableStateOf("") }
    /** 位置 */
    val locationState = remember { mutableStateOf("") }
    var location by locationState
    /** 备注 */
    val remarkState = remember { mutableStateOf("") }
    var remark by remarkState
    /** 货值 */
    val priceState = remember { mutableStateOf("") }
    var price by priceState
    /** 编辑的框是否可见 */
    var showName by remember { mutableStateOf(GlobalData.IR.name.length > 0) }
    var showLocation by remember { mutableStateOf(GlobalData.IR.location.length > 0) }
    var showRemark by remember { mutableStateOf(GlobalData.IR.remark.length > 0) }
    var showPrice by remember { mutableStateOf(GlobalData.IR.price.length > 0) }

    // This scope is tied to this composition and is passed into SaveAction, so a save started here
    // is bound to the screen's lifetime.
    val coroutineScope = rememberCoroutineScope()
    // Shared state: SaveAction receives the holder and may set a message, and a non-null value
    // shows the dialog below.
    val errorMessageState = remember { mutableStateOf<String?>(null) }
    var errorMessage by errorMessageState
    // stringResource can only be called during composition, so the text is resolved here and
    // passed on as a plain String for use inside the coroutine.
    val strSaveFailure = stringResource(R.string.save_failure)

    Scaffold(
        topBar = {
            TopAppBar(
                title = {  },
                navigationIcon = { PDBItemManuAddBackButton(navController)() },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF4169E1),
                ))
        },
        content = {
            padding -> 
            Column (
                Modifier
                    .fillMaxSize()
                    .padding(padding)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth(),
                        value = barcode,
                        onValueChange = { barcode = it.trim() },
                        trailingIcon = {
                                Image(
                                    painter = painterResource(R.drawable.input_search_icon),
                                    contentDescription = "Scan Bar",
                                    modifier = Modifier
                                        .size(30.dp)
                                        .clickable {
                                            if (false)
                                                barcode = "randomname"
                                        },
                                )
                        },
                        label = { Text(stringResource(R.string.barcode_title)) },
                    )
                }
                Row {
                    // showName follows showOrNot. For example, with GlobalData.IR.name "Desk",
                    // clearing the field makes it true and typing "A" makes it false. With an
                    // empty stored name it stays false while typing.
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth(),
                        value = name,
                        onValueChange = {
                            name = it
                            showName = showOrNot(GlobalData.IR.name, name)
                        },
                        trailingIcon = {
                            if(GlobalData.IR.name.length == 0)
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // These icons appear only when GlobalData.IR.name is empty. The
                                // location, remark and price fields show their icons whatever the
                                // stored value is.
                                Image(
                                    painter = painterResource(R.drawable.input_edit_icon),
                                    contentDescription = "Edit",
                                    modifier = Modifier
                                        .size(30.dp)
                                        .clickable {
                                            if (false)
                                                name = "randomname"
                                            // The edit click sets showName to true regardless of
                                            // the current text.
                                            showName = true
                                        },
                                )
                                // The delete icon appears only while the field has text, so an
                                // empty field shows just the edit icon.
                                if(name.length > 0) {
                                    Image(
                                        painter = painterResource(R.drawable.input_delete_icon),
                                        contentDescription = "Delete",
                                        modifier = Modifier
                                            .padding(start = 5.dp)
                                            .size(25.dp)
                                            .clickable {
                                                /** 记号。显示、Editable、名字赋空白 */
                                                name = ""
                                                // This is set directly rather than through
                                                // showOrNot, so it becomes true even when the stored
                                                // name is empty, where showOrNot would give false.
                                                showName = true
                                            }
                                    )
                                }
                            }
                        },
                        label = { Text(stringResource(R.string.such_name)) },
                    )
                }
                Row {
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth(),
                        value = location,
                        onValueChange = {
                            location = it
                            showLocation = showOrNot(GlobalData.IR.location, location)
                        },
                        label = { Text(stringResource(R.string.position)) },
                        trailingIcon = {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.input_edit_icon),
                                    contentDescription = "Edit",
                                    modifier = Modifier
                                        .size(30.dp)
                                        .clickable {
                                            if (false)
                                                location = "randomname"
                                            showLocation = true
                                        },
                                )
                                // The delete icon is shown only for non-empty text.
                                if(location.length > 0) {
                                    Image(
                                        painter = painterResource(R.drawable.input_delete_icon),
                                        contentDescription = "Delete",
                                        modifier = Modifier
                                            .padding(start = 5.dp)
                                            .size(25.dp)
                                            .clickable {
                                                // 记号。显示、Editable、名字赋空白
                                                location = ""
                                                // Forced to true regardless of
                                                // GlobalData.IR.location.
                                                showLocation = true
                                            }
                                    )
                                }
                            }
                        },
                    )
                }
                Row {
                    // No showOrNot or trimming here. Whatever is typed, including non-digits, is
                    // stored as is and reaches save unchanged.
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth(),
                        value = quantity,
                        onValueChange = {quantity = it },
                        trailingIcon = {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // QuantityDecrementAction receives the holder rather than the
                                // string, so its click handler can write the field's value.
                                Image(
                                    painter = painterResource(R.drawable.input_minus_icon),
                                    contentDescription = "Subtract",
                                    // 减一并播报、震动（QuantityDecrementAction）
                                    modifier = Modifier.size(30.dp).clickable(
                                        onClick = QuantityDecrementAction(context, quantityState)
                                    ),
                                )
                                Image(
                                    painter = painterResource(R.drawable.input_add_icon),
                                    contentDescription = "Add",
                                    modifier = Modifier
                                        .padding(start = 5.dp)
                                        .size(25.dp)
                                        .clickable {
                                            // Empty or non-numeric text counts as 0. So "" or
                                            // "abc" becomes "1", and "4" becomes "5". "2147483648"
                                            // does not fit an Int, so it also becomes "1", while
                                            // "2147483647" plus one wraps to "-2147483648".
                                            quantity = ((quantity.toIntOrNull() ?: 0) + 1).toString()
                                        },
                                )
                            }
                        },
                        label = { Text(stringResource(R.string.count)) },
                    )
                }
                Row {
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth(),
                        value = remark,
                        onValueChange = {
                            remark = it
                            showRemark = showOrNot(GlobalData.IR.remark, remark)
                        },
                        label = { Text(stringResource(R.string.jot_down)) },
                        trailingIcon = {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.input_edit_icon),
                                    contentDescription = "Edit",
                                    modifier = Modifier
                                        .size(30.dp)
                                        .clickable {
                                            if (false)
                                                remark = "randomname"
                                            showRemark = true
                                        },
                                )
                                // The delete icon shows only when the remark has text.
                                if(remark.length > 0) {
                                    Image(
                                        painter = painterResource(R.drawable.input_delete_icon),
                                        contentDescription = "Delete",
                                        modifier = Modifier
                                            .padding(start = 5.dp)
                                            .size(25.dp)
                                            .clickable {
                                                // 记号。显示、Editable、名字赋空白
                                                remark = ""
                                                // Clearing forces showRemark to true directly,
                                                // without consulting GlobalData.IR.remark.
                                                showRemark = true
                                            }
                                    )
                                }
                            }
                        },
                    )
                }
                Row {
                    // The price is kept as free text with no numeric check. It goes to
                    // addDoingRecord and GlobalData.IR.update as typed.
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth(),
                        value = price,
                        onValueChange = {
                            price = it
                            showPrice = showOrNot(GlobalData.IR.price, price)
                        },
                        label = { Text(stringResource(R.string.such_price)) },
                        trailingIcon = {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.input_edit_icon),
                                    contentDescription = "Edit",
                                    modifier = Modifier
                                        .size(30.dp)
                                        .clickable {
                                            if (false)
                                                price = "randomname"
                                            showPrice = true
                                        },
                                )
                                // The delete icon shows only while the price has text.
                                if(price.length > 0) {
                                    Image(
                                        painter = painterResource(R.drawable.input_delete_icon),
                                        contentDescription = "Delete",
                                        modifier = Modifier
                                            .padding(start = 5.dp)
                                            .size(25.dp)
                                            .clickable {
                                                //  显示、Editable、名字赋空白
                                                price = ""
                                                // Clearing forces showPrice to true directly,
                                                // without consulting GlobalData.IR.price.
                                                showPrice = true
                                            }
                                    )
                                }
                            }
                        },
                    )
                }
            }   // Column

            errorMessage?.let {
                // The dialog is shown while errorMessage is non-null, with it as the text. Both
                // dismissing and OK set it back to null, which removes the dialog on the next
                // recomposition.
                AlertDialog(
                    onDismissRequest = { errorMessage = null },
                    confirmButton = {
                        TextButton(onClick = { errorMessage = null }) {
                            // The button text is a fixed literal, while the title comes from
                            // save_failure.
                            Text(text = "OK")
                        }
                    },
                    title = {
                        Text(stringResource(R.string.save_failure))
                    },
                    text = {
                        Text(text = it)
                    }
                )
            }
        },
        bottomBar = {
            Button(
                onClick = SaveAction(coroutineScope, context, navController, strSaveFailure, errorMessageState,
                    barcodeState, nameState, locationState, quantityState, remarkState, priceState),
                modifier = Modifier
                    .fillMaxWidth()
            )  {
                // A fixed literal, unlike the field labels, which come from string resources.
                Text(text = "Save")
            }
        }
    )
}

/**
 * The size approximates a phone screen for the design preview.
 */
@Preview(widthDp = 393, heightDp = 852, showBackground = true)
@Composable
fun PreviewPDBItemManuAddScreen() {
    // A fresh rememberNavController has no back stack entry, so currentBackStackEntry is null and
    // the barcode field starts as "".
    PDBItemManuAddScreen(rememberNavController())
}
