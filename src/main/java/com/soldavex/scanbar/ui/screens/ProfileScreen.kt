/*
 * Profile page: a header built from NetworkClient.currentUser, then a column of rows that each
 * navigate or run an action. Two local states drive the update check: update holds a found version
 * and shows the dialog, and updateMessage holds the "up to date" note. The check and the download
 * run in a coroutine scope tied to this composition. Logout clears app state, preferences and the
 * cached user before sending the user to login with an empty back stack.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.soldavex.scanbar.R
import com.soldavex.scanbar.api.server.AppUpdateService
import com.soldavex.scanbar.api.server.AppVersionInfo
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.ui.MyScreens
import com.soldavex.scanbar.utils.GlobalPrefs
import com.soldavex.scanbar.utils.LocalAppState
import kotlinx.coroutines.launch

/**
 * 我的：当前用户的信息，以及工具箱、店员管理、VIP、隐私政策、注销账号、检查更新、退出登录
 */
@Composable
fun ProfileScreen(navController: NavController) {
    val context = LocalContext.current
    val appState = LocalAppState.current
    val scope = rememberCoroutineScope()
    // When no user is cached, every header field below falls back to an empty string instead of
    // failing.
    val user = NetworkClient.currentUser
    var update by remember { mutableStateOf<AppVersionInfo?>(null) }
    var updateMessage by remember { mutableStateOf<String?>(null) }

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        // 用户信息
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = R.drawable.logo_108),
                contentDescription = "头像",
                modifier = Modifier.size(64.dp)
            )
            Column(modifier = Modifier.padding(start = 16.dp)) {
                Text(text = user?.userLogin?.username ?: "", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(text = "用户编号: ${user?.userLogin?.usercode ?: ""}", fontSize = 14.sp, color = Color.Gray)
                Text(text = "手机号: ${user?.phone ?: ""}", fontSize = 14.sp, color = Color.Gray)
                Text(text = "店铺: ${user?.storename ?: ""}", fontSize = 14.sp, color = Color.Gray)
                // Branch order matters: a VIP is shown as VIP even if the trial flag is also set,
                // and the trial-end text is checked before the default trial-expiry text.
                Text(
                    text = when {
                        user == null -> ""
                        user.userLogin.isVip -> "VIP会员，到期: ${user.userLogin.expiredate}"
                        user.userLogin.isTrialEnd -> "试用已结束"
                        else -> "试用期至: ${user.userLogin.expiredate}"
                    },
                    fontSize = 14.sp,
                    color = Color.Gray
                )
            }
        }
        // The same light divider color as ProfileRow, so the header and rows look like one list.
        Divider(color = Color(0xFFEEEEEE))

        ProfileRow(R.drawable.service, "工具箱") { navController.navigate(MyScreens.Toolbox.route) }
        ProfileRow(R.drawable.ic_add_employee, "店员管理") { navController.navigate(MyScreens.InviteEmployeeScreen.route) }
        ProfileRow(R.drawable.prodlib_vip, "VIP") { navController.navigate(MyScreens.FirstBuyMemberScreen.route) }
        ProfileRow(R.drawable.ic_privacy, "隐私政策") { navController.navigate(MyScreens.PrivacyPolicyScreen.route) }
        ProfileRow(R.drawable.ic_delete_account, "注销账号") { navController.navigate(MyScreens.AccountDeletionScreen.route) }
        // A null result from checkForUpdates means no newer version and sets the message; a
        // non-null result is stored in update, which makes the dialog below appear.
        ProfileRow(R.drawable.ic_refresh, "检查更新 (当前版本 ${GlobalPrefs.getAppVersionName()})") {
            scope.launch {
                update = AppUpdateService.checkForUpdates()
                if (update == null) updateMessage = "已是最新版本"
            }
        }
        // Session state is cleared before navigating; popUpTo(0) with inclusive removes every
        // entry from the back stack, so Back cannot return to a logged-in page.
        ProfileRow(R.drawable.left, "退出登录") {
            appState.logout()
            GlobalPrefs.clearAll()
            NetworkClient.currentUser = null
            navController.navigate(MyScreens.Login.route) { popUpTo(0) { inclusive = true } }
        }
        updateMessage?.let { Text(text = it, color = Color.Gray, modifier = Modifier.padding(16.dp)) }
    }

    // Copied to a local val because a delegated var cannot be smart-cast to non-null inside the
    // dialog lambdas.
    val info = update
    if (info != null) {
        AlertDialog(
            onDismissRequest = { update = null },
            title = { Text("发现新版本 ${info.versionName}") },
            text = { Text(info.updateDescription) },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // downloadApk returns a nullable result; installation runs only when it is
                        // non-null, and the dialog is closed either way once the download attempt
                        // ends.
                        AppUpdateService.downloadApk(context, info.downloadUrl)
                            ?.let { AppUpdateService.installApk(context, it) }
                        update = null
                    }
                }) { Text("下载安装") }
            },
            dismissButton = { TextButton(onClick = { update = null }) { Text("稍后") } }
        )
    }
}

/**
 * One menu entry: the whole row, including its padding, is the click target, and a divider follows
 * each entry.
 */
@Composable
private fun ProfileRow(icon: Int, title: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(painter = painterResource(id = icon), contentDescription = null, modifier = Modifier.size(24.dp))
        Text(text = title, fontSize = 16.sp, modifier = Modifier.padding(start = 16.dp))
    }
    Divider(color = Color(0xFFEEEEEE))
}
