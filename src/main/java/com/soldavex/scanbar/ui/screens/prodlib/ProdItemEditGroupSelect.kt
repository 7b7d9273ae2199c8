/*
 * Returns a callback that, when invoked, sets the selected group to the group captured here.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableState

private inline fun ProdItemEditGroupSelect(group: String, selectedGroup: MutableState<String>) = {
                                selectedGroup.value = group
}
