/*
 * Builds the rows of the details list when invoked on a LazyListScope. For each item in the
 * current state it emits a BillItemCard numbered from 1, followed by a light gray divider. Each
 * card gets three callbacks. Viewing goes to UpdateItemHandler. Deleting launches deleteDoingItem
 * for mainId. Updating swaps the matching item into a copy of the list and passes that copy to
 * viewModel.updateItems.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Divider
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.soldavex.scanbar.api.server.DoingItem
import com.soldavex.scanbar.ui.components.BillItemCard
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Emits one bill card plus divider per item.
 */
class PDBDetailsListContent(
    private val state: State<PDBDetailsState>,
    private val mainId: String,
    private val viewModel: PDBDetailsViewModel
) : (LazyListScope) -> Unit {

    override fun invoke(scope: LazyListScope) {
        // The row count comes from this one read of the state, while onUpdate reads the list again
        // each time it runs.
        val items = state.value.items
        scope.apply {
            // index starts at zero, so the card shows index + 1, and the third item is numbered 3.
            itemsIndexed(items) { index, item ->
                val onEdit = remember(state) { UpdateItemHandler(state, viewModel) }
                val onDelete: (DoingItem) -> Unit = { deleteItem ->
                    MainScope().launch {
                        // Each delete starts a new MainScope coroutine on the main dispatcher, so
                        // the suspending call does not block the click.
                        deleteDoingItem(mainId, deleteItem, viewModel)
                    }
                }
                // Replaces the entry with the same id in a copy of the current items and hands the
                // copy to the view model, so the edited row shows at once
                val onUpdate = remember(state) {
                    { viewItem: DoingItem ->
                        val list = state.value.items.toMutableList()
                        val pos = list.indexOfFirst { predicate -> predicate.id == viewItem.id }
                        // If no item has a matching id, pos is -1 and the edit is dropped without
                        // changing the view model.
                        if (pos != -1) {
                            list[pos] = viewItem
                            viewModel.updateItems(list)
                        }
                    }
                }
                BillItemCard(
                    index = index + 1,
                    item = item,
                    onItemView = onEdit,
                    onItemDelete = onDelete,
                    onItemUpdated = onUpdate
                )
                // A divider follows every card, the last one included.
                Divider(
                    modifier = Modifier.padding(horizontal = 4.dp),
                    color = Color.LightGray,
                    thickness = 1.dp
                )
            }
            // 加载更多的提示由 PDBDetailsScreen 列表末尾的一项显示
        }
    }
}
