/*
 * Renders one row of the product list for a lazy list, given the row's position in items. It picks
 * the product and an alternating background, builds the edit, delete and clean-up handlers, and
 * hands them to ProductItem. The delete handler needs the shared page, filter and result states
 * because it reloads the list after a successful delete; this composable only passes them on.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavController
import com.soldavex.scanbar.api.server.PriceSheetItem
import kotlinx.coroutines.CoroutineScope

internal class ProdLibItemContent(
    private val items: List<PriceSheetItem>,
    private val showCleanUpDialog: MutableState<Boolean>,
    private val navController: NavController,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val currentPage: MutableState<Int>,
    private val searchKeyword: MutableState<String>,
    private val location: MutableState<String>,
    private val supplier: MutableState<String>,
    private val sort: MutableState<String>,
    private val products: MutableState<List<PriceSheetItem>>,
    private val totalPages: MutableState<Int>,
    private val totalItems: MutableState<Int>
) {
    @Composable
    operator fun invoke(receiver: LazyItemScope, index: Int) {
        // index must lie within items; an out-of-range index throws.
        val product = items[index]
        // Even rows get the custom tint and odd rows white, so rows 0 and 2 are tinted and row 1
        // is white.
        val backgroundColor = if (index % 2 == 0) Color(0xFFE0FFFF) else Color.White
        
        // ProductItem gets a 1-based number, so row 0 shows as 1. Edit and delete handlers are new
        // objects on every recomposition, while the clean-up handler is remembered with
        // showCleanUpDialog as its key and reused until that state object changes.
        ProductItem(
            index = index + 1,
            product = product,
            backgroundColor = backgroundColor,
            onEdit = ProdLibEditAction(navController, product),
            onDelete = ProdLibDeleteAction(coroutineScope, product, context, isLoading, 
                errorMessage, currentPage, searchKeyword, location, supplier, 
                sort, products, totalPages, totalItems),
            onCleanUp = remember(showCleanUpDialog) { ProdLibCleanUpAction(showCleanUpDialog) }
        )
    }
}
