/*
 * Builds a phone-number sign-up form as a single composable that keeps all its state in remembered
 * values, plus a preview of it. The user moves through it in steps: pick a country code, type an
 * 11-digit number, and press Send, which starts a 60-second countdown that locks that button. Next
 * comes a code and Verify, which reveals the two password fields and the Register button. Register
 * compares the two passwords, marks both fields red with a message on mismatch, and otherwise pops
 * the back stack. Number validity and the timer object are rebuilt on each recomposition rather
 * than remembered.
 */
package com.soldavex.scanbar.ui.screens

import android.os.CountDownTimer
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import java.util.regex.Pattern

/**
 * The opt-ins cover pointerInteropFilter and the Material 3 top bar, exposed dropdown and
 * outlinedTextFieldColors used below.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
@Composable
fun RegisterScreen(navController: NavController) {
    // 获取焦点管理器
    val focusManager = LocalFocusManager.current
    // 创建三个焦点请求器，手机号的未被使用，另外两个分别对应密码和确认密码输入框
    val phoneNumberFocusRequester = remember { FocusRequester() }
    // Attached to the password field so the confirm field can hand focus back through the IME
    // chain; only the confirm requester is actually asked for focus below.
    val passwordFocusRequester = remember { FocusRequester() }
    // Receives focus when the user presses Next on the password keyboard, so this modifier must
    // stay on the confirm field.
    val confirmPasswordFocusRequester = remember { FocusRequester() }
    // 个人信息
    val countryCodeList = listOf("+86", "+1", "+44")
    // Toggled by taps on the country-code anchor field and forced back to false when an item is
    // picked or the menu is dismissed.
    val expanded = remember { mutableStateOf(false) }
    // Starts at the first list entry, "+86", and changes only through a menu item click, since the
    // anchor field ignores typed edits.
    val selectedCountryCode = remember { mutableStateOf(countryCodeList[0]) }
    val phoneNumber = remember { mutableStateOf("") }
    val verificationCode = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val isCountingDown = remember { mutableStateOf(false) } // 验证码按钮是否处于倒计时状态的状态值，true表示处于倒计时状态，false表示不处于倒计时状态
    // Stays at 60 whenever no countdown is running, because it starts there and onFinish resets
    // it, so a timer built while idle always lasts 60 seconds.
    val countdown =
        remember { mutableLongStateOf(60L) } // 倒计时时间，单位为秒，默认为60秒
    // 手机号是否已验证
    val isPhoneVerified = remember { mutableStateOf(false) } // true表示已验证，false表示未验证
    // 验证号码
    val isPhoneNumberValid =
        Pattern.compile("^[0-9]{11}$").matcher(phoneNumber.value).matches() // 手机号须为11位数字，true表示正确，false表示不正确
    // Only a Register click with different passwords sets this; any edit to either password field,
    // or a successful Register, clears it.
    val isPasswordOfTwoTimesInputDiff = remember { mutableStateOf(false) }
    // 以当前剩余秒数创建验证码倒计时器
    val timer: CountDownTimer = object : CountDownTimer(1000 * countdown.longValue, 1000) {
        // Integer division floors the remaining time to whole seconds, e.g. 59_400 ms left shows
        // 59; each write recomposes the button label.
        override fun onTick(millisUntilFinished: Long) {
            countdown.longValue = millisUntilFinished / 1000
        }

        // Clearing the flag re-enables Send (if the number is still valid) and shows its text
        // again, while the reset to 60 readies the next run.
        override fun onFinish() {
            isCountingDown.value = false
            countdown.longValue = 60L // 重置倒计时时间
        }
    }

    // The content lambda receives paddingValues but the Column pads itself with a fixed 16 dp
    // instead.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Register") },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        content = { paddingValues: PaddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp)
                    .pointerInteropFilter {
                        // 点击空白处时清除焦点
                        focusManager.clearFocus()
                        // Returning false leaves the touch unconsumed, so fields and buttons
                        // inside still get it after focus is cleared.
                        false
                    },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 国家代码
                ExposedDropdownMenuBox(
                    expanded = expanded.value,
                    onExpandedChange = { expanded.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    content = {
                        OutlinedTextField(
                            value = selectedCountryCode.value,
                            onValueChange = {},
                            modifier = Modifier
                                .menuAnchor()
                                .width(200.dp),
                        )
                        ExposedDropdownMenu(
                            expanded = expanded.value,
                            onDismissRequest = { expanded.value = false }
                        ) {
                            // Each country code becomes one menu item; picking it stores the code
                            // and closes the menu.
                            countryCodeList.forEach { code ->
                                DropdownMenuItem(
                                    text = { Text(code) },
                                    onClick = {
                                        selectedCountryCode.value = code
                                        expanded.value = false
                                    }
                                )
                            }
                        }
                    }
                )
                // Fixed 16 dp gaps separate every vertical block of the form.
                Spacer(modifier = Modifier.height(16.dp))
                // The phone field and the Send button sit side by side, pushed to opposite edges.
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 手机号
                    OutlinedTextField(
                        value = phoneNumber.value,
                        onValueChange = { newValue ->  // 手机号的值，是一个状态值，用于存储手机号的值
                            phoneNumber.value = newValue
                        },
                        modifier = Modifier
                            .width(200.dp),
                        label = { Text("Phone number") }
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // 验证码按钮基于手机号是否正确，如果正确，按钮可用，否则不可用；点击后按钮禁用并进入倒计时
                    Button(
                        onClick = { // 验证码按钮的点击事件，点击后，如果手机号正确，则开始倒计时
                            if (isPhoneNumberValid) {
                                // Setting the flag first disables the button in the same frame,
                                // which keeps a second tap from starting another timer while one
                                // runs.
                                isCountingDown.value = true
                                timer.start()
                            }
                        },
                        modifier = Modifier
                            .width(200.dp),
                        enabled = isPhoneNumberValid && !isCountingDown.value,
                    ) {
                        // 倒计时中显示剩余秒数
                        if (isCountingDown.value) {
                            // Shows the seconds left as written by onTick, e.g. "59" soon after
                            // the tap.
                            Text(text = "${countdown.longValue}")
                        } else {
                            // The button shows "Send" both before the first countdown and after
                            // each one finishes.
                            Text("Send")
                        }
                    }
                }
                // The code field below is always shown, before and after verification.
                Spacer(modifier = Modifier.height(16.dp))
                // 验证码
                OutlinedTextField(
                    value = verificationCode.value,
                    onValueChange = { newValue ->
                        verificationCode.value = newValue
                    },
                    modifier = Modifier
                        .fillMaxWidth(),
                    label = { Text("Verification code") }
                )

                Spacer(modifier = Modifier.height(16.dp))
                // Verify only checks that the code field is non-empty; the code's content is not
                // compared against anything here.
                if (!isPhoneVerified.value) {
                    // 验证按钮（仅在验证码填写后才可用）
                    Button(
                        onClick = { // 验证按钮的点击事件，点击后，如果验证码已填写，则显示密码输入栏
                            if (verificationCode.value.isNotEmpty()) {
                                // Flipping this swaps the Verify button out for the password
                                // fields and Register in the same recomposition.
                                isPhoneVerified.value = true
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        enabled = verificationCode.value.length > 0
                    ) { Text("Verify") }
                }
                // 手机号验证后显示密码输入栏
                if (isPhoneVerified.value) {
                    // 密码
                    OutlinedTextField(
                        value = password.value,
                        onValueChange = { newValue ->
                            password.value = newValue
                            isPasswordOfTwoTimesInputDiff.value = false
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(passwordFocusRequester),
                        label = { Text("Password") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Next, // 设置键盘的回车键为"下一步"
                        ),
                        keyboardActions = KeyboardActions(
                            onNext = {
                                confirmPasswordFocusRequester.requestFocus() // 用户点击键盘上的回车键时，将焦点从密码输入框移动到确认密码输入框
                            }
                        ),
                        colors =
                            TextFieldDefaults.outlinedTextFieldColors(
                                // 两次密码不一致时边框显示为红色
                                focusedBorderColor =
                                if (isPasswordOfTwoTimesInputDiff.value) Color.Red else Color.Blue,
                                unfocusedBorderColor =
                                if (isPasswordOfTwoTimesInputDiff.value) Color.Red else Color.Gray
                            ),
                    )
                    // Both password fields read the same mismatch flag, so they always turn red or
                    // return to normal together.
                    Spacer(modifier = Modifier.height(16.dp))
                    // 确认密码
                    OutlinedTextField(
                        value = confirmPassword.value,
                        onValueChange = { newValue ->
                            confirmPassword.value = newValue
                            isPasswordOfTwoTimesInputDiff.value = false
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(confirmPasswordFocusRequester),
                        label = { Text("Confirm password") },
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done, // 设置键盘的回车键为"完成"
                        ),
                        keyboardActions = KeyboardActions(
                            onDone = {
                                focusManager.clearFocus()
                            }
                        ),
                        colors =
                            TextFieldDefaults.outlinedTextFieldColors(
                                // 两次密码不一致时边框显示为红色
                                focusedBorderColor =
                                if (isPasswordOfTwoTimesInputDiff.value) Color.Red else Color.Blue,
                                unfocusedBorderColor =
                                if (isPasswordOfTwoTimesInputDiff.value) Color.Red else Color.Gray
                            ),
                    )
                    // Register is enabled under the same phone and code conditions as the success
                    // branch, so a click either flags a mismatch or navigates.
                    Spacer(modifier = Modifier.height(16.dp))
                    // 注册按钮（仅在手机号正确且验证码已填写时才可用；两次密码不一致时点击给出提示）
                    Button(
                        onClick = { // 注册按钮的点击事件，两次密码不一致时提示，否则返回上一页
                            if (password.value != confirmPassword.value) {
                                // Two empty passwords compare equal, so they pass this check.
                                isPasswordOfTwoTimesInputDiff.value = true
                            } else if (isPhoneNumberValid && verificationCode.value.isNotEmpty()) {
                                isPasswordOfTwoTimesInputDiff.value = false
                                // On success the screen simply returns to the previous
                                // destination; the phone, code and password values are not passed
                                // anywhere.
                                navController.popBackStack()
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        enabled = isPhoneNumberValid && verificationCode.value.length > 0
                    ) { Text("Register") }
                    // 两次密码不一致时，在按钮下方以红色字体显示提示信息
                    if (isPasswordOfTwoTimesInputDiff.value) {
                        // This message appears only while the mismatch flag is true and disappears
                        // on the next edit to either password field.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 8.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "两次输入的密码不一致",
                                color = Color.Red,
                            )
                        }
                    }

                }
            }
        }
    )
}

/**
 * The preview renders the screen with a freshly remembered NavController, so the back arrow and
 * Register still have a controller to call.
 */
@Preview
@Composable
fun PreviewRegisterScreen() {
    RegisterScreen(rememberNavController())
}
