/*
 * Draws the login screen. Its only working sign-in path is the WeChat button: tapping it checks
 * the privacy checkbox, asks the WeChat helper for an authorization code, sends that code to
 * NetworkClient, then stores the returned token in the shared app state and navigates home.
 * Remembered Compose state holds the checkbox, loading flag and error text across recompositions,
 * and any failure writes to the same error text shown under the button. The agreement and policy
 * links open a web view route with an encoded URL, and a separate button opens registration.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.soldavex.scanbar.R
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.ui.MyScreens
import com.soldavex.scanbar.utils.LocalAppState
import com.soldavex.scanbar.utils.WeChatLoginHelper
import com.soldavex.scanbar.utils.isMobileNo
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.launch

@Composable
fun LoginScreen(navController: NavController) {
    val context = LocalContext.current
    val appState = LocalAppState.current
    // Held as remembered state starting at the Profile route; it is read only as the navigation
    // target after a successful WeChat login.
    val defaultHome = remember { mutableStateOf(MyScreens.Profile.route) }

    var phone by remember { mutableStateOf("13800000000") }
    var password by remember { mutableStateOf("YOUR_PASSWORD") }
    var canLogin by remember { mutableStateOf(false) }
    var privacyChecked by remember { mutableStateOf(false) }
    // Recomputed on every recomposition rather than stored, so it follows the inputs. It is true
    // only when isMobileNo accepts the phone, the password is non-empty and the privacy box is
    // ticked.
    canLogin = isMobileNo(phone) && password.isNotEmpty() && privacyChecked
    val coroutineScope = rememberCoroutineScope()
    var isLoading by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // 在Compose中创建并记住WeChatLoginHelper实例
    val helper = remember {
        // Remembering keeps one helper per screen instance, so the install check and the login
        // call use the same object. The context is taken from the first composition.
        WeChatLoginHelper(context)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.logo_320),
            contentDescription = "App Logo", // 提供描述性的内容描述
            modifier = Modifier
                .size(120.dp) // 根据需要调整大小
                .padding(bottom = 24.dp) // 与 Logo 下方内容添加间距
        )
        Spacer(modifier = Modifier.height(32.dp))

        // 分割线
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Divider(
                modifier = Modifier.weight(1f),
                thickness = 1.dp,
                color = Color.LightGray
            )
            Text(
                text = "第三方账号登录",
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
                color = Color.Gray,
                fontSize = 14.sp
            )
            Divider(
                modifier = Modifier.weight(1f),
                thickness = 1.dp,
                color = Color.LightGray
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // 微信登录按钮
        IconButton(
            onClick = {
                if (!privacyChecked) {
                    errorMessage = "请先阅读并同意隐私政策和用户协议"
                    // Leaves only the click lambda, so no coroutine starts and isLoading is not
                    // touched.
                    return@IconButton
                }

                coroutineScope.launch {
                    try {
                        // Clearing the previous error here means the text under the button always
                        // belongs to the current attempt.
                        isLoading = true
                        errorMessage = null

                        // 检查微信是否安装
                        if (!helper.isWeChatInstalled()) {
                            errorMessage = "请先安装微信客户端"
                            return@launch
                        }

                        // 执行微信登录
                        helper.login { code, error ->
                            coroutineScope.launch {
                                // The callback starts a fresh coroutine in the screen's scope, so
                                // the server call and the state writes run there. That scope is
                                // cancelled when the screen leaves composition. If both code and
                                // error are null, the only effect is clearing isLoading, and no
                                // message is shown.
                                if (error != null) {
                                    errorMessage = "微信登录失败: ${error}"
                                } else if (code != null) {
                                    // 处理获取到的code，可以发送到服务器进行验证
                                    try {
                                        // The Boolean reports only the outcome; the token or
                                        // server message is read afterwards from
                                        // NetworkClient.currentUser.
                                        val success = NetworkClient.loginWithWeChat(code)

                                        if (success) {
                                            // If currentUser is null here, the !! throws, and the
                                            // catch below turns it into the login exception
                                            // message.
                                            appState.login(NetworkClient.currentUser!!.token)
                                            navController.navigate(defaultHome.value) {
                                                // Popping the Login route inclusively removes it
                                                // from the back stack, so Back from the home screen
                                                // does not return to login.
                                                popUpTo(MyScreens.Login.route) { inclusive = true }
                                            }
                                        } else {
                                            // Shows the server's message when a user object came
                                            // back, otherwise a generic failure text.
                                            errorMessage = NetworkClient.currentUser?.msg ?: "微信登录失败"
                                        }
                                    } catch (e: Exception) {
                                        // The exception message is appended straight after the
                                        // code with no separator.
                                        errorMessage = "微信登录异常, code=${code}" + e.message
                                    }
                                }
                                // Runs after the error, success, failure and exception branches
                                // alike, so the loading flag is reset once the callback finishes.
                                isLoading = false
                            }
                        }
                    } catch (e: Exception) {
                        // This catch covers only exceptions thrown while checking installation or
                        // starting helper.login. Errors inside the callback are handled by its own
                        // branches.
                        errorMessage = e.message
                        isLoading = false
                    }
                }
            },
            modifier = Modifier
                .size(60.dp)
                .clip(CircleShape)
        ) {
            // Color.Unspecified leaves the drawable's own colors instead of tinting it with the
            // content color.
            Icon(
                painter = painterResource(id = R.drawable.weixin),
                contentDescription = "微信登录",
                modifier = Modifier.size(60.dp),
                tint = Color.Unspecified

            )
        }

        Text(
            text = "微信登录",
            modifier = Modifier.padding(top = 4.dp),
            color = Color.Gray,
            fontSize = 12.sp
        )

        // 错误信息显示
        errorMessage?.let {
            // Shown only while non-null. Because it sits above the checkbox row, the layout shifts
            // when a message appears.
            Text(
                text = it,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.padding(top = 16.dp),
                fontSize = 12.sp
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // 添加隐私政策和用户协议复选框
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This flag gates the WeChat button's click handler and is part of the canLogin
            // condition.
            Checkbox(
                checked = privacyChecked,
                onCheckedChange = { privacyChecked = it },
                colors = CheckboxDefaults.colors(checkedColor = Color(0xFF4169E1))
            )

            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "我已阅读并同意",
                    color = Color.Gray,
                    fontSize = 12.sp
                )
                TextButton(
                    onClick = {
                        val userAgreementUrl = "https://app.example:11111/pages/scanbar/user_agreement.html"
                        val encodedUrl = URLEncoder.encode(userAgreementUrl, StandardCharsets.UTF_8.name())
                        navController.navigate("web_view/$encodedUrl")
                    },
                    contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp)
                ) {
                    Text("用户协议", color = Color.Gray,)
                }
                Text(
                    text = "和",
                    color = Color.Gray,
                    fontSize = 12.sp
                )
                // Same encoding as the agreement link, so the policy URL also travels as one route
                // segment.
                TextButton(
                    onClick = {
                        val privacyPolicyUrl = "https://app.example:11111/pages/scanbar/privacy_policy.html"
                        val encodedUrl = URLEncoder.encode(privacyPolicyUrl, StandardCharsets.UTF_8.name())
                        navController.navigate("web_view/$encodedUrl")
                    },
                    contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp)
                ) {
                    Text("隐私政策", color = Color.Gray, )
                }
            }
        }

        // Navigates without popping, so Back from registration returns to this screen.
        TextButton(onClick = { navController.navigate(MyScreens.Register.route) }) {
            Text("注册账号", color = Color.Gray, fontSize = 12.sp)
        }
    }
}
