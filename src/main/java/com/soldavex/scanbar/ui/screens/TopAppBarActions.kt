/*
 * Builds action icons for three top bars. DPDTopAppBarActions lays out three 36 dp buttons, each
 * followed by an 8 dp spacer: download template, open the system file picker, and open the clear
 * confirm dialog by setting the shared flag that ClearBillAction later resets. TopAppBarActions
 * shows a single add-employee button. PDBDetailsTopAppBarActions shows up to three member avatars
 * and then an invite button that navigates to the invite route.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.soldavex.scanbar.api.server.Member

// 辅助类：替代 lambda 提供标题栏操作内容
internal class DPDTopAppBarActions(
    private val showConfirmDialog: MutableState<Boolean>,
    private val context: Context,
    private val filePickerLauncher: ManagedActivityResultLauncher<String, Uri?>
) {
    /**
     * This is a member extension on RowScope, so a caller needs both an instance and a RowScope
     * receiver to call it; the buttons appear in declaration order.
     */
    @Composable
    operator fun RowScope.invoke() {
        // 下载模板按钮
        IconButton(
            onClick = { downloadTemplate(context) },
            modifier = Modifier.size(36.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = "下载模板",
                modifier = Modifier.size(20.dp)
            )
        }
        Spacer(modifier = Modifier.width(8.dp))

        // 上传文件按钮
        IconButton(
            onClick = {
                try {
                    // 直接启动文件选择，让系统决定显示什么
                    Log.e("DPDScreen", "Launch file picker ")

                    // 使用通配符，让系统显示所有文件

                    filePickerLauncher.launch("*/*")

                    // 可选：显示提示
                    Toast.makeText(context, "请选择Excel文件(.xls)", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    // The hint toast comes after launch, so it is skipped when launch throws; the
                    // error is logged and shown as a toast instead.
                    Log.e("DPDScreen", "Launch file picker error", e)
                    Toast.makeText(context, "打开文件选择器失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            },
            modifier = Modifier.size(36.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = "上传文件",
                modifier = Modifier.size(20.dp)
            )
        }
        Spacer(modifier = Modifier.width(8.dp))

        // 清空按钮
        val onClick = remember(showConfirmDialog) { { showConfirmDialog.value = true } }
        // onClick is remembered with showConfirmDialog as its key, so the same lambda is reused
        // across recompositions until the state object changes. It only opens the dialog; clearing
        // happens after confirmation.
        IconButton(
            onClick = onClick,
            modifier = Modifier.size(36.dp)
        ) {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "清空",
                modifier = Modifier.size(20.dp)
            )
        }
        Spacer(modifier = Modifier.width(8.dp))
    }
}

@Composable
internal fun RowScope.TopAppBarActions(showAddEmployeeDialog: MutableState<Boolean>) {
    // Uses the same remembered-lambda pattern as the clear button; the icon content is
    // InviteEmployeeScreenContent.addEmployeeIcon.
    IconButton(onClick = remember(showAddEmployeeDialog) { { showAddEmployeeDialog.value = true } }, modifier = Modifier.size(24.dp), content = InviteEmployeeScreenContent.addEmployeeIcon)
}

/**
 * Members are read from state during composition, so a state change recomposes the avatars. mainId
 * and waitBillId are fixed at construction and only form the invite route.
 */
class PDBDetailsTopAppBarActions(private val state: State<PDBDetailsState>, private val navController: NavController, private val mainId: String, private val waitBillId: String, private val inviteIcon: @Composable () -> Unit) {
    @Composable
    fun invoke(rowScope: RowScope) {
        // Show at most three member avatars
        val members: List<Member> = state.value.members
        // take(3) returns every member when there are fewer than three, and nothing is drawn for
        // an empty list. Each avatar is cropped into a 32 dp circle with a light gray border.
        for (member in members.take(3)) {
            AsyncImage(
                model = member.avatar,
                contentDescription = member.nickname,
                modifier = Modifier.size(32.dp).clip(CircleShape).border(1.dp, Color.LightGray, CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        // The route is built by interpolation; for example, mainId "a1" and waitBillId "w9" give
        // invite_member/a1/w9.
        IconButton(onClick = { navController.navigate("invite_member/$mainId/$waitBillId") }, content = inviteIcon)
    }
}
