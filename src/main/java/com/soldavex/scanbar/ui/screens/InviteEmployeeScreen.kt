/*
 * Shows the store's employee list, loaded from EmployeeService when the screen first composes, and
 * lets the user open dialogs to add, delete or rename employees. InviteEmployeeScreen holds every
 * piece of shared state in remembered MutableState holders. It passes those holders, not their
 * values, to the dialogs and helper composables, so they can read and change them directly.
 * EmployeeItem rows report taps by writing the chosen employee into curEmployee and then raising a
 * dialog flag. AddEmployeeDialog checks the query as a mobile number or user code before
 * searching, and AddEmployeeDialogItems sends the add request and tells the screen, which fetches
 * the list again. Every server response counts as success only when error_code equals the string
 * "200".
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import coil.compose.rememberAsyncImagePainter
import com.soldavex.scanbar.R
import com.soldavex.scanbar.api.server.Employee
import com.soldavex.scanbar.api.server.EmployeeService
import com.soldavex.scanbar.api.server.InviteQueryUserVo
import com.soldavex.scanbar.utils.isMobileNo
import com.soldavex.scanbar.utils.isUserCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InviteEmployeeScreen(controller: NavController? = null) {
    // The scope is bound to this composition, so coroutines launched from dialogs and buttons are
    // cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Declared with var, but the holder itself is never reassigned; helpers such as
    // TopAppBarActions receive the holder and flip its value to open or close a dialog.
    var showAddEmployeeDialog = remember { mutableStateOf(false) }
    var showDeleteConfirmDialog = remember { mutableStateOf(false) }
    var showEditDialog = remember { mutableStateOf(false) }
    // Always replaced as a whole list from a server response, never changed item by item; its size
    // also drives the active-count line.
    val employees = remember { mutableStateOf<List<Employee>>(listOf()) }
    // Starts as true so the spinner shows on the first frame, before LaunchedEffect has run;
    // otherwise the empty list branch would flash first.
    val isLoading = remember { mutableStateOf(true) }
    // Any non-null value swaps the main area from the list to the error view with a retry button;
    // an exception whose message is null leaves this null and so shows the list branch instead.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    // Set by a row callback before its dialog flag is raised, so the delete and edit dialogs can
    // read the target employee as soon as they compose.
    val curEmployee = remember { mutableStateOf<Employee?>(null) }
    // Shared by EditedNameField, which edits it, and ConfirmEditButton, which receives the same
    // holder.
    val editedName = remember { mutableStateOf("") }
    // 显示提示的变量
    val showTips = remember { mutableStateOf(true) }

    // 页面加载时请求员工数据
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once each time the screen enters composition, not on
        // recomposition, so this load is not repeated while the user stays on the screen.
        isLoading.value = true
        try {
            // 调用API获取员工列表数据
            val response = EmployeeService.getEmployee()

            // 检查响应代码并更新员工列表
            if (response.error_code == "200") {
                // On a non-200 code the list keeps its previous contents, which are empty on first
                // load, and only the message is shown.
                employees.value = response.data // 更新员工列表数据
            } else {
                // 如果请求失败，显示错误信息
                errorMessage.value = response.msg
            }

            // 数据加载完成，更新加载状态
            isLoading.value = false
        } catch (e: Exception) {
            // 捕获异常并显示错误信息
            errorMessage.value = e.message
            // isLoading is cleared on both the success path and the exception path; if either
            // missed it, the spinner would hide the list and the error view for good.
            isLoading.value = false
        }
    }

    // The top bar receives showAddEmployeeDialog itself, so its action can open the add dialog
    // without a callback.
    Scaffold(
        topBar = {
            TopAppBar(
                title = InviteEmployeeScreenContent.title,
                navigationIcon = { NavigationIconContent(controller) },
                actions = { TopAppBarActions(showAddEmployeeDialog) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colorResource(R.color.main_color),
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White
                )
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        content = { innerPadding ->
            // 添加员工弹框的显示/隐藏控制
            if (showAddEmployeeDialog.value) {
                // Adding an employee does not close this dialog; onEmployeeAdded only fetches the
                // list again and shows a snackbar, and the dialog closes only through onDismiss.
                AddEmployeeDialog(
                    onDismiss = { showAddEmployeeDialog.value = false },
                    onEmployeeAdded = { employee ->
                        coroutineScope.launch {
                            // 添加成功后刷新员工列表
                            try {
                                // A non-200 code here keeps the old list and sets no message,
                                // while an exception sets errorMessage, which replaces the list
                                // with the error view.
                                val response = EmployeeService.getEmployee()
                                if (response.error_code == "200") {
                                    employees.value = response.data
                                }
                            } catch (e: Exception) {
                                errorMessage.value = e.message
                            }
                            // showSnackbar suspends until the snackbar goes away, and it runs
                            // after the refresh whether that refresh worked or not.
                            snackbarHostState.showSnackbar("已添加: ${employee.usercode}")
                        }
                    }
                )
            }

            // 删除确认弹框的显示/隐藏控制
            if (showDeleteConfirmDialog.value) {
                // DeleteConfirmDismiss is called during composition, and its return value is used
                // as the dismiss callback; the confirm button also receives the list holder and
                // the scope.
                AlertDialog(
                    onDismissRequest = DeleteConfirmDismiss(showDeleteConfirmDialog),
                    confirmButton = {
                        DeleteConfirmButton(showDeleteConfirmDialog, snackbarHostState, curEmployee, employees, coroutineScope)
                    },
                    dismissButton = {
                        DeleteDismissButton(showDeleteConfirmDialog, curEmployee)
                    },
                    title = { },
                    text = {
                        DeleteConfirmText(curEmployee)
                    }
                )
            }

            // 修改员工弹框的显示/隐藏控制
            if (showEditDialog.value) {
                // ConfirmEditButton(...) and DismissEditButton(...) each return a function, and
                // the trailing () calls it at once inside the slot.
                AlertDialog(
                    onDismissRequest = { EditDialogDismiss(showEditDialog) },
                    confirmButton = {
                        ConfirmEditButton(coroutineScope, showEditDialog, snackbarHostState, curEmployee, editedName, employees)()
                    },
                    dismissButton = {
                        DismissEditButton(showEditDialog, curEmployee)()
                    },
                    title = { },
                    text = {
                        EditedNameField(editedName)
                    }
                )
            }

            // 在主内容区域添加提示区域
            Column(modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)) {
                // 提示区域
                if (showTips.value) {
                    // The banner is hidden only through showTips, which lives in remember, so it
                    // appears again the next time the screen enters composition.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFFFF9E6))
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) lets the text take all the width the close button does
                            // not need, which keeps the button at the right edge.
                            Text(
                                text = "提示: 如何添加店员及常见问题解答",
                                color = Color(0xFF666666),
                                fontSize = 14.sp,
                                modifier = Modifier.weight(1f)
                            )

                            // 关闭按钮
                            IconButton(
                                onClick = { showTips.value = false },
                                modifier = Modifier.size(24.dp)) {
                            }
                        }
                    }
                }

                // 活跃人数显示
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    // Counts every entry in the loaded list against a fixed 100 that appears only
                    // in the text; for example, 3 employees shows as 3人/100人.
                    Text(
                        text = "活跃人数: ${employees.value.size}人/100人",
                        color = Color(0xFF666666),
                        fontSize = 14.sp
                    )
                }

                // Loading takes precedence over the error, and the error over the list, so only
                // one of the three views is shown at a time.
                if (isLoading.value) {
                    // 加载状态
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                } else if (errorMessage.value != null) {
                    // 错误状态
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = errorMessage.value ?: "未知错误",
                                color = Color.Red
                            )
                            // Clearing errorMessage and setting isLoading first switches the area
                            // back to the spinner at once; isLoading is reset after either
                            // outcome.
                            Button(
                                onClick = {
                                    // 重新请求员工列表
                                    coroutineScope.launch {
                                        isLoading.value = true
                                        errorMessage.value = null
                                        try {
                                            val response = EmployeeService.getEmployee()
                                            if (response.error_code == "200") {
                                                employees.value = response.data
                                            } else {
                                                errorMessage.value = response.msg
                                            }
                                        } catch (e: Exception) {
                                            errorMessage.value = e.message
                                        }
                                        isLoading.value = false
                                    }
                                },
                                modifier = Modifier.padding(top = 16.dp)
                            ) {
                                Text("重试")
                            }
                        }
                    }
                } else {
                    // 员工列表区域
                    LazyColumn(
                        modifier = Modifier.weight(1f)
                    ) {
                        // No key is passed, so rows are identified by their position in the list
                        // rather than by employee.
                        items(employees.value) { employee ->
                            EmployeeItem(
                                employee = employee,
                                onDelete = {
                                    curEmployee.value = it
                                    showDeleteConfirmDialog.value = true
                                },
                                onUpdateNickname = {
                                    curEmployee.value = it
                                    showEditDialog.value = true
                                }
                            )
                        }
                    }
                    // 在列表区域下方添加提示区域
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color(0xFFF5F5F5))
                            .padding(16.dp)
                    ) {
                        Column {
                            Text(
                                text = "【提醒】",
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                color = Color(0xFF333333)
                            )
                            Text(
                                text = "1.店主可删除店员，可设置店长，只有店主才有移除店员和设置店长权限；",
                                fontSize = 12.sp,
                                color = Color(0xFF666666),
                                modifier = Modifier.padding(top = 4.dp)
                            )
                            Text(
                                text = "2.新增【店长】角色，可邀请店员，临时配置，货架配置，供应商配置；",
                                fontSize = 12.sp,
                                color = Color(0xFF666666),
                                modifier = Modifier.padding(top = 4.dp)
                            )
                            Text(
                                text = "3.如果邀请店员不成功，请店员删除小程序后，再次打开微信扫码；",
                                fontSize = 12.sp,
                                color = Color(0xFF666666),
                                modifier = Modifier.padding(top = 4.dp)
                            )
                            Text(
                                text = "4.不要向店员分享你的头像，让店员在个人中心，点击获取联系方式后，就能显示出来；",
                                fontSize = 12.sp,
                                color = Color(0xFF666666),
                                modifier = Modifier.padding(start = 4.dp)
                            )
                        }
                    }
                }
            }
        }
    )
}

/**
 * Draws one employee row (avatar, badges, nickname, last login time and an optional remove button)
 * followed by a divider. Taps only call the given callbacks, which receive this row's Employee;
 * the row changes no state itself.
 */
@Composable
fun EmployeeItem(
    employee: Employee,
    onDelete: (Employee) -> Unit = {},
    onUpdateNickname: (Employee) -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 头像
        Box(
            modifier = Modifier
                .size(50.dp)
                .clip(CircleShape)
                .background(Color.LightGray),
            contentAlignment = Alignment.TopStart
        ) {
            // An empty avatrurl falls back to the bundled ic_employee drawable; anything else is
            // loaded through Coil's async painter and cropped to the circle.
            if (employee.avatrurl.isNotEmpty()) {
                // 使用Coil加载网络图片
                Image(
                    painter = rememberAsyncImagePainter(employee.avatrurl),
                    contentDescription = "员工头像",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                // 显示默认头像
                Image(
                    painter = painterResource(id = R.drawable.ic_employee),
                    contentDescription = "默认头像",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // 名字和最近登录时间
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // isself marks the signed-in user's own row; the same flag also decides later
                // whether the nickname edit link appears.
                if (employee.isself) {
                    // 添加"我"标记
                    Box(
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .background(Color(0xFF4CAF50), RoundedCornerShape(2.dp))
                            .padding(horizontal = 4.dp, vertical = 2.dp)
                    ) {
                        Text(
                            text = "我",
                            color = Color.White,
                            fontSize = 12.sp
                        )
                    }
                }
                // The badge box is drawn whenever the role code is "manager"; if storeRoleName is
                // null the orange box still appears, with padding but no text.
                if (employee.storeRoleCode == "manager") {
                    // 添加"店长"标记
                    Box(
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .background(Color(0xFFFF9800), RoundedCornerShape(2.dp))
                            .padding(horizontal = 4.dp, vertical = 2.dp)
                    ) {
                        // The label comes from the server's role name, not from a fixed string.
                        employee.storeRoleName?.let {
                            Text(
                                text = it,
                                color = Color.White,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
                Text(
                    text = employee.nickname,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
                // Only the user's own row offers the edit link, so onUpdateNickname is fired for
                // that row alone.
                if (employee.isself) {
                    // 如果是自己，显示"点击编辑昵称"的链接
                    Text(
                        text = "点击编辑昵称",
                        color = Color(0xFF2196F3),
                        fontSize = 12.sp,
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .clickable {
                                // Passes the row's Employee to the screen, which stores it in
                                // curEmployee and opens the edit dialog.
                                onUpdateNickname(employee)
                            }
                    )
                }
            }
            // lastlogintime is shown as received, with no formatting.
            Text(
                text = "最近登录: ${employee.lastlogintime}",
                color = Color.Gray,
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 4.dp)
            )
        }
        // 删除按钮
        Column(
            modifier = Modifier.width(50.dp)
        ) {
            // Store owner rows get no remove button, but the 50dp column is still laid out so
            // every row keeps the same width for its text.
            if (!employee.isStoreOwner) {
                IconButton(
                    onClick = {
                        onDelete(employee)
                    },
                    enabled = !employee.isStoreOwner) {
                    Icon(Icons.Filled.Delete, contentDescription = "移除")
                }
            }
        }
    }
    // 分割线
    Divider(
        modifier = Modifier.padding(horizontal = 16.dp),
        color = Color(0xFFEEEEEE)
    )
}

/**
 * A search dialog for adding an employee, with all of its state local and remembered. Enter a
 * mobile number or user code and press the keyboard search action; a valid query is sent to
 * EmployeeService.searchEmployee. The body then shows either a spinner, an error, a not-found
 * note, a hint or the result list. Adding is handed to the result rows through the shared state
 * holders and onEmployeeAdded.
 */
@Composable
fun AddEmployeeDialog(onDismiss: () -> Unit, onEmployeeAdded: (InviteQueryUserVo) -> Unit, ) {
    var searchQuery by remember { mutableStateOf("") }
    // The holder is kept apart from the delegated var so the same object can be passed on to
    // addEmployeeDialogListContent, while this function reads and writes it as a plain variable.
    val searchResultsState = remember { mutableStateOf<List<InviteQueryUserVo>>(emptyList()) }
    var searchResults by searchResultsState
    var isLoading by remember { mutableStateOf(false) }
    // As with the results, the holder is kept so code outside this function can write errors into
    // the same state this dialog shows.
    val errorMessageState = remember { mutableStateOf<String?>(null) }
    var errorMessage by errorMessageState
    // 是否已发出过查询；之前不显示"未找到匹配的用户"
    var searched by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    // 搜索员工函数
    fun searchEmployees() {
        // Launched on the dialog's own scope, so a search still running is cancelled when the
        // dialog leaves composition.
        coroutineScope.launch {
            try {
                // The old error is cleared before validation, so even a query that is then
                // rejected removes a previous error message.
                errorMessage = null
                // A query that is neither a mobile number nor a user code ends the search
                // silently: no request, no error, and searched stays as it was.
                if (!isMobileNo(searchQuery) && !isUserCode(searchQuery)) {
                    return@launch
                }

                // searched is set only once validation passes, so the "未找到匹配的用户" note can appear
                // only after a real request.
                isLoading = true
                searched = true
                // 调用API根据条件搜索员工
                val response = EmployeeService.searchEmployee(searchQuery)
                // 处理返回的结果
                if (response.error_code == "200") {
                    // Results are replaced only on success; on failure the old results stay in
                    // state but are hidden, because the error branch is checked first.
                    searchResults = response.data
                } else {
                    // 如果请求失败，显示错误信息
                    errorMessage = response.msg
                }
                // Reset on both paths, as in the screen's own load, so the spinner cannot stay
                // visible after a reply or an exception.
                isLoading = false
            } catch (e: Exception) {
                errorMessage = e.message
                isLoading = false
            }
        }
    }

    // The single button is labelled by InviteEmployeeScreenContent.confirmLabel but just calls
    // onDismiss, the same as tapping outside the dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss, content = InviteEmployeeScreenContent.confirmLabel)
        },
        title = { Text("添加店员") },
        text = {
            Column {
                // 搜索输入框
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = { searchQuery = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("用户编号或手机号") },
                    leadingIcon = { },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(
                        onSearch = { searchEmployees() },
                    ),
                    singleLine = true,
                )
                // Separates the input field from the status area below it.
                Spacer(Modifier.height(16.dp))

                // Order matters here: the spinner comes first, then the error, then an empty
                // result after a search, then the hint before any search, and results only when
                // the list is non-empty.
                if (isLoading) {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                } else if (errorMessage != null) {
                    Text(
                        text = errorMessage ?: "搜索失败",
                        color = MaterialTheme.colorScheme.error
                    )
                } else if (searchResults.isEmpty() && searched) {
                    Text(
                        text = "未找到匹配的用户",
                        color = Color.Gray,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                } else if (searchResults.isEmpty()) {
                    Text(
                        text = "请输入完整用户编号",
                        color = Color.Gray,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                } else {
                    // heightIn caps the list at 300dp, so a long result set scrolls inside the
                    // dialog instead of growing it past the screen.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 300.dp)
                    ) {
                        // Passes both state holders themselves, not their current values, along
                        // with the scope and callback, so the called code can read and write the
                        // same state this dialog shows.
                        addEmployeeDialogListContent(searchResultsState, coroutineScope, onEmployeeAdded, errorMessageState)
                    }
                }
            }
        }
    )
}

/**
 * 查询结果中的一行：用户编号与"添加"按钮
 */
@Composable
internal fun AddEmployeeDialogItems(employee: InviteQueryUserVo, coroutineScope: CoroutineScope, onEmployeeAdded: (InviteQueryUserVo) -> Unit, errorMessage: MutableState<String?>) {
    // Sends the add request on the scope passed in, not one of its own. On a 200 code it hands the
    // user to onEmployeeAdded; otherwise it writes a message with the "添加失败" prefix into the given
    // errorMessage holder.
    fun addEmployee(employee: InviteQueryUserVo) {
        coroutineScope.launch {
            try {
                val response = EmployeeService.addEmployee(employee.usercode)
                // 处理返回的结果
                if (response.error_code == "200") {
                    onEmployeeAdded(employee)
                } else {
                    // 如果请求失败，显示错误信息
                    errorMessage.value = "添加失败: ${response.msg}"
                }
            } catch (e: Exception) {
                // An exception with a null message still produces the prefix, followed by the text
                // "null" from string interpolation.
                errorMessage.value = "添加失败: ${e.message}"
            }
        } // @end coroutineScope.launch
    }

    // The user code fills the free width, which keeps the add button at the right edge.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = employee.usercode,
            modifier = Modifier.weight(1f)
        )
        // Each tap starts its own request through addEmployee.
        TextButton(onClick = { addEmployee(employee) }) {
            Text("添加")
        }
    }
}

/**
 * Renders the screen with a NavController made for the preview, so the navigation icon content has
 * a controller to use.
 */
@Preview(showBackground = true)
@Composable
fun PreviewInviteEmployeeScreen() {
    // Composing the screen also runs its LaunchedEffect, which calls EmployeeService.getEmployee.
    InviteEmployeeScreen(rememberNavController())
}
