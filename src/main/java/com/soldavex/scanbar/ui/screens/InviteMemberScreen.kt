/*
 * Lists the members of one count bill with avatar, nickname, join time and a role or join status.
 * The member list is loaded by loadPdMembers into a remembered state, and the load restarts
 * whenever mainId changes. An exception from that load is caught and shown as red text above the
 * list. The list itself still renders either way.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.soldavex.scanbar.api.server.Member

/**
 * 盘点单的团队成员：头像、昵称、创建者与加入状态。邀请通过微信分享发出
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InviteMemberScreen(navController: NavController, mainId: String, waitBillId: String) {
    val members = remember { mutableStateOf<List<Member>>(emptyList()) }
    val error = remember { mutableStateOf<String?>(null) }
    // Keyed on mainId, so a different mainId cancels this load and starts a new one.
    LaunchedEffect(mainId) {
        try {
            // Any exception thrown here becomes the error text, built from the exception message.
            // members keeps whatever it already held.
            loadPdMembers(mainId, members)
        } catch (e: Exception) {
            error.value = "加载成员失败: ${e.message}"
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("团队成员") },
                navigationIcon = { PDSettingsBackButton(navController) }
            )
        }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // Appears only when error is non-null. If the first load fails, the list below stays
            // empty.
            error.value?.let { Text(it, color = Color.Red, modifier = Modifier.padding(16.dp)) }
            LazyColumn {
                items(members.value) { member ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Coil loads member.avatar asynchronously and crops it into a 40 dp circle
                        // with a 1 dp light gray ring. The nickname serves as its
                        // contentDescription.
                        AsyncImage(
                            model = member.avatar,
                            contentDescription = member.nickname,
                            modifier = Modifier.size(40.dp).clip(CircleShape).border(1.dp, Color.LightGray, CircleShape),
                            contentScale = ContentScale.Crop
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(member.nickname, fontSize = 16.sp)
                            // createtime is shown exactly as received, without formatting.
                            Text("加入时间: ${member.createtime}", color = Color.Gray, fontSize = 12.sp)
                        }
                        // is_owner wins, so an owner shows 创建者 even when is_join is also true.
                        // Otherwise is_join chooses between 已加入 and 未加入.
                        Text(if (member.is_owner) "创建者" else if (member.is_join) "已加入" else "未加入", color = Color.Gray)
                    }
                }
            }
        }
    }
}
