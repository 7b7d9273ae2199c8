package com.soldavex.scanbar.ui.screens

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
import kotlinx.coroutines.launch

/**
 * 盘点-手动添加-资产详情
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PDBItemManuAddScreen(navController: NavController) {
    val context = LocalContext.current
    /** 名称 */
    var name by remember { mutableStateOf("") }
    /** 条形码 */
    var barcode by remember { mutableStateOf("") }
    /** 库存数量 */
    var quantity by remember { mutableStateOf("1") }
    var extra by remember { mutableStateOf("") }
    /** 位置 */
    var location by remember { mutableStateOf("") }
    /** 备注 */
    var remark by remember { mutableStateOf("") }
    /** 货值 */
    var price by remember { mutableStateOf("") }
    /** 编辑的框是否可见 */
    var showName by remember { mutableStateOf(GlobalData.IR.name.length > 0) }
    var showLocation by remember { mutableStateOf(GlobalData.IR.location.length > 0) }
    var showRemark by remember { mutableStateOf(GlobalData.IR.remark.length > 0) }
    var showPrice by remember { mutableStateOf(GlobalData.IR.price.length > 0) }

    val coroutineScope = rememberCoroutineScope()
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Resolved here because stringResource can only be called during composition, not inside the
    // coroutine in save().
    val strSaveFailure = stringResource(R.string.save_failure)

    // 提交记录，成功后更新全局数据并返回上一页，失败时显示错误信息
    fun save() {
        coroutineScope.launch {
            // Clearing first closes any dialog left from an earlier failed attempt while this one
            // runs.
            errorMessage = null
            try {
                // Only the string "200" in error_code counts as success; an Int 200 or a missing
                // key falls through to the error path. A response that is not a Map fails the cast
                // and lands in the catch below.
                val resp = PDBDetailsServer.addDoingRecord(curMainId, barcode, name, location,
                    quantity, remark, false, price) as Map<String, Any>
                // Success path: the global record is updated before leaving, so it already holds
                // the new name, location, remark and price when the previous screen resumes.
                if(resp["error_code"] == "200") {
                    Toast.makeText(context, R.string.save_success, Toast.LENGTH_SHORT).show()
                    GlobalData.IR.update(name, location, remark, price)
                    navController.popBackStack()
                    // Leaving here keeps errorMessage null, so no failure dialog shows on success.
                    return@launch
                }
                // A missing or non-string msg shows the generic save-failure text.
                errorMessage = resp["msg"] as? String ?: strSaveFailure
            } catch (e: Exception) {
                // Network and cast errors are shown in the same dialog; an exception with no
                // message falls back to the generic text.
                errorMessage = e.message ?: strSaveFailure
            }
        }
    }

    // True only when the global value is empty and the typed text is not. Example: global "" and
    // typed "A" gives true; global "Desk" gives false whatever is typed.
    fun showOrNot(editing: String, global: String) =
        (global.length == 0) && (editing.length > 0)

    Scaffold(
        topBar = {
            TopAppBar(
                title = {  },
                navigationIcon = { topBarNavigationIcon(navController) },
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
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth(),
                        value = name,
                        onValueChange = {
                            name = it
                            showName = showOrNot(name, GlobalData.IR.name)
                        },
                        trailingIcon = {
                            if(GlobalData.IR.name.length == 0)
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
                                                name = "randomname"
                                            showName = true
                                        },
                                )
                                // The delete icon only appears when there is text to clear.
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
                                                // Clearing keeps the field flagged as shown, even
                                                // though the onValueChange rule would not run for
                                                // this change.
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
                            showLocation = showOrNot(location, GlobalData.IR.location)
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
                                // The delete icon only appears when there is text to clear.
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
                                                // Clearing keeps the field flagged as shown.
                                                showLocation = true
                                            }
                                    )
                                }
                            }
                        },
                    )
                }
                Row {
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth(),
                        value = quantity,
                        onValueChange = {quantity = it },
                        trailingIcon = {
                            Row(
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.input_minus_icon),
                                    contentDescription = "Subtract",
                                    modifier = Modifier.size(30.dp).clickable {
                                        // Text that is not an Int, including values too large for
                                        // Int, counts as 0, so the count never drops below 0.
                                        // Example: "3" becomes "2"; "abc" and "0" stay unchanged.
                                        val count = quantity.toIntOrNull() ?: 0
                                        if (count > 0) quantity = (count - 1).toString()
                                    },
                                )
                                Image(
                                    painter = painterResource(R.drawable.input_add_icon),
                                    contentDescription = "Add",
                                    modifier = Modifier
                                        .padding(start = 5.dp)
                                        .size(25.dp)
                                        .clickable {
                                            // Text that is not an Int counts as 0, so "abc"
                                            // becomes "1" and "5" becomes "6". "2147483647" wraps
                                            // to "-2147483648" under Int arithmetic.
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
                            showRemark = showOrNot(remark, GlobalData.IR.remark)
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
                                // The delete icon only appears when there is text to clear.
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
                                                // Clearing keeps the field flagged as shown.
                                                showRemark = true
                                            }
                                    )
                                }
                            }
                        },
                    )
                }
                Row {
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth(),
                        value = price,
                        onValueChange = {
                            price = it
                            showPrice = showOrNot(price, GlobalData.IR.price)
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
                                // The delete icon only appears when there is text to clear.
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
                                                // Clearing keeps the field flagged as shown.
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
                // Drawn over the form whenever a save has failed; both dismissing and OK clear
                // errorMessage, which hides it.
                AlertDialog(
                    onDismissRequest = { errorMessage = null },
                    confirmButton = {
                        TextButton(onClick = { errorMessage = null }) {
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
                onClick = { save() },
                modifier = Modifier
                    .fillMaxWidth()
            )  {
                Text(text = "Save")
            }
        }
    )
}

@Preview(widthDp = 393, heightDp = 852, showBackground = true)
@Composable
fun PreviewPDBItemManuEditScreen() {
    // A fresh NavController has no back stack, so a successful save in the preview has no screen
    // to return to.
    PDBItemManuAddScreen(rememberNavController())
}
