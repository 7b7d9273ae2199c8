package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.soldavex.scanbar.api.server.Member

class TopAppBarActions(private val stateDelegate: State<PDBDetailsState>, private val navController: NavController, private val mainId: String, private val waitBillId: String, private val inviteIcon: @Composable () -> Unit) {
    @Composable
    fun invoke(rowScope: RowScope) {
        // Show at most three member avatars
        val members: List<Member> = stateDelegate.value.members
        // take(3) also works on shorter lists; with no members only the invite button shows.
        for (member in members.take(3)) {
            // Nickname doubles as the accessibility description for each avatar.
            AsyncImage(
                model = member.avatar,
                contentDescription = member.nickname,
                modifier = Modifier.size(32.dp).clip(CircleShape).border(1.dp, Color.LightGray, CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        // The ids go into the route unescaped, so the target route pattern must expect exactly
        // mainId then waitBillId.
        IconButton(onClick = { navController.navigate("invite_member/$mainId/$waitBillId") }, content = inviteIcon)
    }
}
