/*
 * Deletes a record on the server, then drops it from the view model only on code "200"; exceptions
 * propagate to the caller.
 */
package com.soldavex.scanbar.ui.screens

import com.soldavex.scanbar.api.server.DoingItem
import com.soldavex.scanbar.api.server.PDBDetailsServer

suspend fun deleteDoingItem(
    mainId: String,
    deleteItem: DoingItem,
    viewModel: PDBDetailsViewModel,
) {
    val resp = PDBDetailsServer.deleteDoingRecordByID(mainId, deleteItem.id)
    if (resp.error_code == "200") {
        viewModel.removeItem(deleteItem.id)
    }
}
