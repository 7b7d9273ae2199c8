/*
 * Suspending loader that fetches the member list for a main id from the server and puts it into
 * Compose state.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.Member
import com.soldavex.scanbar.api.server.PDBDetailsServer

internal suspend fun loadPdMembers(
    mainId: String,
    membersState: MutableState<List<Member>>
) {
    membersState.value = PDBDetailsServer.getMemberList(mainId)
}
