/*
 * Builds the stock-count settings screen: a top bar with an optional back arrow, a row of up to
 * three team-member avatars loaded for mainId, a block of personal settings, and a block of
 * team-wide switches. Each personal setting is read once from ScanConfigSettingsManager into a
 * remembered MutableState. Each personal switch handler writes both that state, so the screen
 * redraws, and the matching manager property. SettingItem is the shared row layout for most
 * entries. The default-quantity row is built by hand because it puts a text field beside its
 * switch.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import com.soldavex.scanbar.api.server.Member

/**
 * TopAppBar and TextFieldDefaults.outlinedTextFieldColors are experimental Material3 APIs, so this
 * opt-in is what lets the screen compile against them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PDSettingsScreen(controller: NavController?=null,mainId:String) {
    // The composition's context is needed to build the settings manager; it is read once here and
    // captured by the remember block below.
    val context = LocalContext.current
    // The scope is tied to this composable and is cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Starts as an empty list, so the avatar row draws nothing until members arrive. It is held as
    // MutableState rather than a plain list so that writing a new value to it triggers
    // recomposition of the avatar row.
    val teamMembers=remember { mutableStateOf<List<Member>>(emptyList()) }
    // 加载保存的配置
    val scanConfigSettingsManager = remember { ScanConfigSettingsManager(context) }
    // Each of these remember blocks reads the manager only on first composition. From then on the
    // state is the screen's own copy, and the toggles keep the two in step by writing both.
    val voiceEnabled = remember { mutableStateOf(scanConfigSettingsManager.isVoiceEnabled) }
    val vibrationEnabled = remember { mutableStateOf(scanConfigSettingsManager.isVibrationEnabled) }
    val autoScanEnabled = remember { mutableStateOf(scanConfigSettingsManager.isAutoScanEnabled) }
    // Kept as a String because the text field edits text. For example, a stored quantity of 1
    // starts the field as "1".
    val defaultQuantity = remember { mutableStateOf(scanConfigSettingsManager.defaultQuantity.toString()) }
    val defaultQuantityEnabled = remember { mutableStateOf(scanConfigSettingsManager.isDefaultQuantityEnabled) }
    val alternativeScanEnabled = remember { mutableStateOf(scanConfigSettingsManager.isAlternativeScanEnabled) }
    val transformUnitEnabled = remember { mutableStateOf(scanConfigSettingsManager.isTransformUnitEnabled) }
    val habitLeft = remember { mutableStateOf(scanConfigSettingsManager.isHabitLeft) }
    val serviceType = remember { mutableStateOf(scanConfigSettingsManager.selectedServiceType) }

    // Keyed on mainId, so the load runs again whenever a different mainId is passed. The work runs
    // in the effect's own scope, so a new mainId cancels the load of the previous one.
    LaunchedEffect(mainId) {
                   // The MutableState itself is passed, not its current list, so the loader can
                   // update the avatar row by assigning to teamMembers.value.
                   loadPdMembers(mainId, teamMembers)
           }

    // Scaffold hands paddingValues to the content lambda so the content clears the top bar. The
    // content column applies that padding after its grey background, so the grey fills the whole
    // area. verticalScroll comes last, so the scrolling region sits inside the padding.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = "盘点设置",
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        fontSize = 18.sp,
                        modifier = Modifier.fillMaxWidth()
                    )
                },
                navigationIcon = {
                    controller?.let {
                        // Inside let, controller is smart-cast to non-null. Tapping pops this
                        // screen off the back stack, returning to the previous destination.
                        IconButton(onClick = {
                            controller.popBackStack()
                        }) {
                            // Tinted white to stand out against the blue container colour set on
                            // the bar below.
                            Icon(
                                Icons.Default.KeyboardArrowLeft,
                                contentDescription = "返回",
                                tint = Color.White
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF4169E1)
                )
            )
        }
    ) {paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF5F5F5))
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
        ) {
            // 团队成员头像行
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF5F5F5))
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // This is a grey section header drawn on the page background. The white box that
                // follows holds the actual member row.
                Text(
                    text = "团队成员列表，可邀请其他成员一起盘点",
                    color = Color.Gray,
                    fontSize = 14.sp
                )
            }
            // The white background is applied before the padding, so the white area includes the
            // 16dp and 12dp insets around the row.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // fillMaxWidth is needed here so that the weighted Spacer has spare width to take,
                // which pins the button to the right edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.Top) {
                        // take(3) caps the avatars at three; with five members only the first
                        // three in list order are shown, and with an empty list none are. Each
                        // avatar is cropped into a 32dp circle with a light grey ring.
                        teamMembers.value.take(3).forEach { member ->
                            AsyncImage(
                                model = member.avatar,
                                contentDescription = member.nickname,
                                modifier = Modifier
                                    .size(32.dp)
                                    .clip(CircleShape)
                                    .border(1.dp, Color.LightGray, CircleShape),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                    // The Spacer takes all leftover width, so the button stays at the right edge
                    // whether zero, one or three avatars are shown.
                    Spacer(modifier = Modifier.weight(1f))
                    OutlinedButton(
                        onClick = {   },
                        shape = RoundedCornerShape(4.dp),
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.Black),
                        border = ButtonDefaults.outlinedButtonBorder,
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp)
                    ) {
                        Text("团队设置")
                    }
                }
            }

            // 个人设置区域
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF5F5F5))
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // This header introduces the personal block. The toggles under it write to
                // ScanConfigSettingsManager rather than to the team.
                Text(
                    text = "个人设置",
                    color = Color.Gray,
                    fontSize = 14.sp
                )
            }
            // The white column groups the personal rows. The Dividers between them are inset 16dp
            // at the start, matching the rows' horizontal padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
            ) {
                // 选择条码类型
                SettingItem(
                    title = "选择条码类型",
                    subtitle = "扫码时，识别到的条码类型",
                    hasSwitch = false,
                    hasArrow = true,
                    onClick = { }
                )

                // The 0.5dp thickness and the same colour are repeated for every divider on the
                // screen. Changing one without the others makes the separators look uneven.
                Divider(
                    modifier = Modifier.padding(start = 16.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFEEEEEE)
                )

                // 是否左手模式
                SettingItem(
                    title = "是否左手模式",
                    subtitle = "是否左手模式",
                    checked = habitLeft.value,
                    onCheckedChange = {
                        habitLeft.value = it
                        scanConfigSettingsManager.isHabitLeft = it
                    }
                )

                Divider(
                    modifier = Modifier.padding(start = 16.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFEEEEEE)
                )

                // 是否播放语音
                SettingItem(
                    title = "是否播放语音",
                    subtitle = "是否播放语音数字",
                    checked = voiceEnabled.value,
                    onCheckedChange = {
                        voiceEnabled.value = it
                        scanConfigSettingsManager.isVoiceEnabled = it
                    }
                )

                Divider(
                    modifier = Modifier.padding(start = 16.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFEEEEEE)
                )

                // 是否震动
                SettingItem(
                    title = "是否震动",
                    subtitle = "是否启用扫描成功的震动提示",
                    checked = vibrationEnabled.value,
                    onCheckedChange = {
                        vibrationEnabled.value = it
                        scanConfigSettingsManager.isVibrationEnabled = it
                    }
                )

                Divider(
                    modifier = Modifier.padding(start = 16.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFEEEEEE)
                )

                // 是否自动扫码
                SettingItem(
                    title = "是否自动扫码",
                    subtitle = "自动识别条码，无需手动点击扫码键",
                    checked = autoScanEnabled.value,
                    onCheckedChange = {
                        autoScanEnabled.value = it
                        scanConfigSettingsManager.isAutoScanEnabled = it
                    }
                )

                Divider(
                    modifier = Modifier.padding(start = 16.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFEEEEEE)
                )

                // 默认商品数
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the label column whatever width remains after the fixed
                    // 60dp field, the 16dp spacer and the switch, so long subtitles wrap instead
                    // of pushing the controls off screen.
                    Column(modifier = Modifier.weight(1f)) {
                        // This label uses the same size and weight as SettingItem's title, so this
                        // hand-built row matches the others.
                        Text(
                            "默认商品数",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium
                        )
                        // Unlike SettingItem, there is no 4dp spacer between title and subtitle
                        // here, so this row's text sits slightly tighter.
                        Text(
                            "扫码后，默认设置的商品数量，通常为1",
                            color = Color.Gray,
                            fontSize = 14.sp
                        )
                    }
                    // Text that is not a number is rejected (PDSettingsDefaultQuantityInput): typing
                    // "12" saves 12; clearing the field to "" shows empty and stores 1.
                    OutlinedTextField(
                        value = defaultQuantity.value,
                        onValueChange = PDSettingsDefaultQuantityInput(scanConfigSettingsManager, defaultQuantity),
                        modifier = Modifier
                            .width(60.dp)
                            .height(48.dp),
                        textStyle = TextStyle(textAlign = TextAlign.Center),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true,
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            containerColor = Color.White,
                            focusedBorderColor = Color.Gray,
                            unfocusedBorderColor = Color.LightGray
                        )
                    )
                    // Keeps the text field and the switch from touching.
                    Spacer(modifier = Modifier.width(16.dp))
                    // The track and thumb colours repeat SettingItem's so this row matches the
                    // others. The switch state is independent of the field: turning it off leaves
                    // the text field editable and its stored value untouched.
                    Switch(
                        checked = defaultQuantityEnabled.value,
                        onCheckedChange = {
                            defaultQuantityEnabled.value = it
                            scanConfigSettingsManager.isDefaultQuantityEnabled = it
                        },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Color.White,
                            checkedTrackColor = Color(0xFF2196F3),
                            uncheckedThumbColor = Color.White,
                            uncheckedTrackColor = Color.LightGray
                        )
                    )
                }

                Divider(
                    modifier = Modifier.padding(start = 16.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFEEEEEE)
                )

                // 开启备用扫码
                SettingItem(
                    title = "开启备用扫码",
                    subtitle = "部分手机摄像头扫码失败，可开启此备用扫码方式",
                    checked = alternativeScanEnabled.value,
                    onCheckedChange = {
                        alternativeScanEnabled.value = it
                        scanConfigSettingsManager.isAlternativeScanEnabled = it
                    }
                )

                Divider(
                    modifier = Modifier.padding(start = 16.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFEEEEEE)
                )

                // 开启导出自动包装转换
                SettingItem(
                    title = "开启导出自动包装转换",
                    subtitle = "同一个条码商品只有一条记录，数量自动累加，仅对盘点功能生效",
                    checked = transformUnitEnabled.value,
                    onCheckedChange = {
                        transformUnitEnabled.value = it
                        scanConfigSettingsManager.isTransformUnitEnabled = it
                    }
                )
            }

            // 盘点团队设置区域
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFF5F5F5))
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // This header marks the block whose settings the text says apply to every member
                // of the current count task, unlike the personal block above.
                Text(
                    text = "盘点团队设置（对当前盘点任务所有成员生效）",
                    color = Color.Gray,
                    fontSize = 14.sp
                )
            }
            // The white column mirrors the personal block's layout, with the same inset dividers
            // between rows.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
            ) {
                // 相同条码是否合并
                SettingItem(
                    title = "相同条码是否合并",
                    subtitle = "同一个条码商品只有一条记录，数量自动累加，仅对盘点功能生效",
                    checked = true,
                    onCheckedChange = { }
                )

                // It uses the same inset and thickness as the personal block's dividers.
                Divider(
                    modifier = Modifier.padding(start = 16.dp),
                    thickness = 0.5.dp,
                    color = Color(0xFFEEEEEE)
                )

                // 扫码范围仅限商品库
                SettingItem(
                    title = "扫码范围仅限商品库",
                    subtitle = "盘点数据时，仅能对商品库已有商品进行扫码，开启此功能后，将仅支持扫码的准确性",
                    checked = false,
                    onCheckedChange = { }
                )
            }
        }
    }
}

/**
 * Shared row with a title and grey subtitle on the left, then an optional arrow and an optional
 * switch at the end; if both flags are set, the arrow comes first. hasSwitch defaults to true, so
 * an arrow-only row must pass hasSwitch = false. The whole row is clickable only when onClick is
 * given. A row passing just onCheckedChange reacts only through its switch.
 */
@Composable
fun SettingItem(
    title: String,
    subtitle: String,
    hasSwitch: Boolean = true,
    hasArrow: Boolean = false,
    checked: Boolean = false,
    onCheckedChange: ((Boolean) -> Unit)? = null,
    onClick: (() -> Unit)? = null
) {
    // clickable comes before padding, so the touch area and ripple cover the padded row, not just
    // the text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = onClick != null) { onClick?.invoke() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weighted text column takes the leftover width, leaving the arrow and switch at their
        // natural size at the end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            // The 4dp gap separates title from subtitle.
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = subtitle,
                color = Color.Gray,
                fontSize = 14.sp
            )
        }
        // The arrow is only a visual hint. It has no click handler of its own, so taps reach the
        // row's clickable.
        if (hasArrow) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = "更多",
                tint = Color.Gray
            )
        }
        // With the default hasSwitch = true, a caller passing neither checked nor onCheckedChange
        // still gets an off switch.
        if (hasSwitch) {
            // checked is taken as given, so the caller must update its own state inside
            // onCheckedChange for the switch to move. When onCheckedChange is null, the Material3
            // Switch only displays the value and cannot be toggled.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = Color(0xFF2196F3),
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = Color.LightGray
                )
            )
        }
    }
}


/**
 * Preview entry point for the IDE's design view.
 */
@Preview
@Composable
fun _PreviewPDSettingsScreen() {
    // A real nav controller is passed so the back arrow is drawn. The mainId argument is
    // positional after a named one, which Kotlin accepts because controller is already the first
    // parameter.
    PDSettingsScreen(controller = rememberNavController(),"1")
}
