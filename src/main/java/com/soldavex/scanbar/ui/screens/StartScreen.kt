/*
 * Start page, run in three steps: privacy consent, an optional update check, then the route
 * choice. Consent is stored in GlobalPrefs; until it is given, a dialog that cannot be dismissed
 * blocks the flow. After consent, the update check runs at most once per UPDATE_CHECK_INTERVAL,
 * which is 24 × 60 × 60 × 1000 = 86,400,000 ms. leave() then goes to Profile when a token and a
 * cached user both exist, otherwise to Login.
 */
package com.soldavex.scanbar.ui.screens

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.soldavex.scanbar.R
import com.soldavex.scanbar.api.server.AppUpdateService
import com.soldavex.scanbar.api.server.AppVersionInfo
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.ui.MyScreens
import com.soldavex.scanbar.utils.GlobalPrefs
import com.soldavex.scanbar.utils.LocalAppState
import kotlinx.coroutines.launch

/** 两次更新检查之间的最短间隔（毫秒） */
private const val UPDATE_CHECK_INTERVAL = 24 * 60 * 60 * 1000L

/**
 * 启动页：首次启动先同意隐私政策，然后检查更新，再按保存的会话进入首页或登录页
 */
@Composable
fun StartScreen(navController: NavController) {
    val context = LocalContext.current
    val appState = LocalAppState.current
    val scope = rememberCoroutineScope()
    // Starts from the stored flag, so users who already agreed skip the dialog and go straight to
    // the check.
    var accepted by remember { mutableStateOf(GlobalPrefs.privacyPolicyAccepted) }
    var update by remember { mutableStateOf<AppVersionInfo?>(null) }
    var checked by remember { mutableStateOf(false) }

    // Both a non-empty token and a cached user are needed to skip login; popUpTo the start route
    // with inclusive removes this page, so Back does not return here.
    fun leave() {
        val token = GlobalPrefs.token
        val route = if (token.isNullOrEmpty() || NetworkClient.currentUser == null) {
            MyScreens.Login.route
        } else {
            appState.login(token)
            MyScreens.Profile.route
        }
        navController.navigate(route) { popUpTo(MyScreens.Start.route) { inclusive = true } }
    }

    // Keyed on accepted: runs once at launch if consent is already stored, or again right after
    // the user agrees.
    LaunchedEffect(accepted) {
        if (!accepted) return@LaunchedEffect
        val now = System.currentTimeMillis()
        // The timestamp is saved before the check, so a check that finds nothing still waits a
        // full interval. Example: last check 23 hours ago gives a difference below 86,400,000, so
        // the check is skipped, update stays null and leave() runs at once.
        if (now - GlobalPrefs.lastUpdateCheckTime >= UPDATE_CHECK_INTERVAL) {
            GlobalPrefs.lastUpdateCheckTime = now
            update = AppUpdateService.checkForUpdates()
        }
        // checked keeps the update dialog hidden until the check has finished; with no update
        // found, navigation happens right away.
        checked = true
        if (update == null) leave()
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.logo_320),
            contentDescription = "App Logo",
            modifier = Modifier.size(160.dp)
        )
    }

    if (!accepted) {
        // The empty onDismissRequest means Back or an outside tap cannot close the dialog; the
        // user must agree or quit.
        AlertDialog(
            onDismissRequest = {},
            title = { Text("隐私政策") },
            text = {
                Column {
                    Text("使用本应用前，请阅读并同意隐私政策。")
                    // Opens the policy on top of this page; on return, accepted is still false, so
                    // the dialog shows again.
                    TextButton(onClick = { navController.navigate(MyScreens.PrivacyPolicyScreen.route) }) {
                        Text("查看隐私政策")
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    GlobalPrefs.privacyPolicyAccepted = true
                    accepted = true
                }) { Text("同意") }
            },
            dismissButton = {
                TextButton(onClick = { (context as? Activity)?.finish() }) { Text("不同意") }
            }
        )
    }

    val info = update
    // Shown only when a check ran and found a version; both buttons clear update and then call
    // leave(), so the app moves on either way.
    if (checked && info != null) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text("发现新版本 ${info.versionName}") },
            text = { Text(info.updateDescription) },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch {
                        // leave() runs inside the coroutine after the download attempt finishes,
                        // so navigation waits for the download whether or not it succeeded.
                        AppUpdateService.downloadApk(context, info.downloadUrl)
                            ?.let { AppUpdateService.installApk(context, it) }
                        update = null
                        leave()
                    }
                }) { Text("下载安装") }
            },
            dismissButton = {
                TextButton(onClick = {
                    update = null
                    leave()
                }) { Text("稍后") }
            }
        )
    }
}
