/*
 * Shows an account deletion page with a scrollable notice about the consequences and a button that
 * opens a confirmation dialog. Confirming launches a coroutine that calls NetworkClient.logoff().
 * If that call succeeds, the screen navigates to the login route and pops the back stack. Two
 * remembered flags drive the flow. showConfirmDialog decides whether the dialog is composed at
 * all, and isLoading replaces the confirm button's label with a spinner while the request runs.
 * Both flags are reset in a finally block, so the dialog closes whether the call succeeds or
 * throws.
 */
package com.soldavex.scanbar.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.ui.MyScreens
import kotlinx.coroutines.launch

/**
 * The opt-in covers the experimental Material3 TopAppBar and TopAppBarDefaults APIs used below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountDeletionScreen(navController: NavController) {
    val context = LocalContext.current
    // This scope follows the composable's lifetime, so a logoff coroutine still running is
    // cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // True only from the start of the logoff attempt until its finally block. The confirm button
    // reads it to choose between the spinner and its text.
    var isLoading by remember { mutableStateOf(false) }
    // The orange button sets this. Dismissing the dialog, the cancel button, or the finally block
    // after a logoff attempt clears it.
    var showConfirmDialog by remember { mutableStateOf(false) }

    // 注销协议内容
    val deletionAgreementContent = """
        尊敬的用户，在您申请注销账号前，请您仔细阅读以下内容：
        
        1. 账号注销后，您将无法再使用该账号登录我们的应用。
        
        2. 账号注销后，与该账号相关的所有数据将被删除，包括但不限于：个人信息、盘点记录、商品信息等。
        
        3. 账号注销是不可逆操作，一旦注销成功，将无法恢复您的账号及相关数据。
        
        4. 如果您是企业管理员，注销账号前请确保已妥善处理企业内的数据和权限。
        
        5. 注销过程可能需要1-3个工作日完成，期间您仍可正常使用账号。
        
        如您确认已了解上述内容并仍希望注销账号，请点击下方【申请注销】按钮。
    """.trimIndent()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("注销账号") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        // Going back only pops this entry. The server is reached only through the
                        // confirm button in the dialog.
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF4169E1),
                )
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "账号注销须知",
                    modifier = Modifier.padding(bottom = 16.dp),
                    fontSize = 18.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )
                
                // The notice is a raw string passed through trimIndent. That strips the shared
                // leading indentation of its source lines and keeps the blank lines as gaps
                // between paragraphs.
                Text(
                    text = deletionAgreementContent,
                    modifier = Modifier.padding(bottom = 32.dp),
                    fontSize = 14.sp,
                    textAlign = androidx.compose.ui.text.style.TextAlign.Start
                )
                
                // This button only opens the dialog. No request is sent until the user confirms
                // there.
                Button(
                    onClick = { showConfirmDialog = true },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6600)
                    )
                ) {
                    Text(text = "申请注销")
                }
            }
        }
    )

    // 确认注销对话框
    if (showConfirmDialog) {
        // The dialog is composed only while showConfirmDialog is true. Tapping outside it calls
        // onDismissRequest, which hides it without contacting the server.
        AlertDialog(
            onDismissRequest = { showConfirmDialog = false },
            title = { Text("确认注销") },
            text = { Text("确定要注销账号吗？此操作不可逆！") },
            confirmButton = {
                Button(
                    onClick = { 
                        coroutineScope.launch {
                            // The flag is set before the suspending call, so the next
                            // recomposition shows the spinner while logoff is in progress.
                            isLoading = true
                            // Login is opened only if NetworkClient.logoff() returns without
                            // throwing. Any exception leaves the user on this screen with a message.
                            try {
                                // 1. 调用后端注销接口
                                NetworkClient.logoff()
                                // 2. 注销成功，跳转到登录界面并清空返回栈
                                navController.navigate(MyScreens.Login.route) {
                                    // popUpTo(0) with inclusive = true clears the existing back
                                    // stack before Login is pushed. As a result, Back from the
                                    // login screen does not return to earlier screens.
                                    popUpTo(0) { inclusive = true }
                                }
                            } catch (e: Exception) {
                                // 注销失败时停留在当前界面并提示
                                Toast.makeText(context, "注销失败: ${e.message}", Toast.LENGTH_SHORT).show()
                            } finally {
                                // This runs after success, after an exception, and after
                                // cancellation, so the spinner does not outlive the call.
                                isLoading = false
                                showConfirmDialog = false
                            }
                        }
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6600)
                    )
                ) {
                    if (isLoading) {
                        // The spinner is 24 dp and white so that it fits inside the orange button
                        // in place of the label.
                        CircularProgressIndicator(
                            modifier = Modifier.size(24.dp),
                            color = Color.White
                        )
                    } else {
                        Text("确认注销")
                    }
                }
            },
            dismissButton = {
                Button(
                    onClick = { showConfirmDialog = false },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Gray
                    )
                ) {
                    // Cancelling only hides the dialog. It leaves isLoading and the coroutine
                    // scope unchanged.
                    Text("取消")
                }
            }
        )
    }
}
