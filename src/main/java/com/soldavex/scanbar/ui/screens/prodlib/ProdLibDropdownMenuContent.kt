/*
 * Builds the entries of a Compose dropdown menu, one per sortable field. Each entry, when clicked,
 * hands the same set of screen state holders plus a field key to updateSortBy. The class only
 * stores the MutableState references its creator passes in and forwards them unchanged. Any change
 * updateSortBy makes therefore lands in the caller's state.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.soldavex.scanbar.api.server.PriceSheetItem
import kotlinx.coroutines.CoroutineScope

// Items of the sort dropdown; each one re-sorts the product list by its field.
internal class ProdLibDropdownMenuContent(
    private val coroutineScope: CoroutineScope,
    private val asc: MutableState<Boolean>,
    private val sort: MutableState<String>,
    private val expanded: MutableState<Boolean>,
    private val isLoading: MutableState<Boolean>,
    private val errorMessage: MutableState<String?>,
    private val currentPage: MutableState<Int>,
    private val searchKeyword: MutableState<String>,
    private val location: MutableState<String>,
    private val supplier: MutableState<String>,
    private val products: MutableState<List<PriceSheetItem>>,
    private val totalPages: MutableState<Int>,
    private val totalItems: MutableState<Int>
) {
    /**
     * The operator lets the screen call the instance like a composable function, so it must run
     * inside composition, such as a DropdownMenu's content.
     */
    @Composable
    operator fun invoke() {
        // Each label maps to a lowercase key string: "Name" sends "name".
        DropdownMenuItem(
            text = { Text("Name") },
            onClick = {
                updateSortBy(
                    coroutineScope, asc, sort, expanded, isLoading,
                    errorMessage, currentPage, searchKeyword, location, supplier, products, totalPages, totalItems, "name"
                )
            }
        )
        // "ID" sends the key "id"; only this last argument differs between items.
        DropdownMenuItem(
            text = { Text("ID") },
            onClick = {
                updateSortBy(
                    coroutineScope, asc, sort, expanded, isLoading,
                    errorMessage, currentPage, searchKeyword, location, supplier, products, totalPages, totalItems, "id"
                )
            }
        )
        // "Price" sends "price".
        DropdownMenuItem(
            text = { Text("Price") },
            onClick = {
                updateSortBy(
                    coroutineScope, asc, sort, expanded, isLoading,
                    errorMessage, currentPage, searchKeyword, location, supplier, products, totalPages, totalItems, "price"
                )
            }
        )
        // "Cost" sends "cost", a key separate from "price".
        DropdownMenuItem(
            text = { Text("Cost") },
            onClick = {
                updateSortBy(
                    coroutineScope, asc, sort, expanded, isLoading,
                    errorMessage, currentPage, searchKeyword, location, supplier, products, totalPages, totalItems, "cost"
                )
            }
        )
        // The key string "location" is distinct from the location state holder passed earlier in
        // the same call.
        DropdownMenuItem(
            text = { Text("Location") },
            onClick = {
                updateSortBy(
                    coroutineScope, asc, sort, expanded, isLoading,
                    errorMessage, currentPage, searchKeyword, location, supplier, products, totalPages, totalItems, "location"
                )
            }
        )
        // "Supplier" sends "supplier", which likewise differs from the supplier state argument;
        // this is the last item emitted.
        DropdownMenuItem(
            text = { Text("Supplier") },
            onClick = {
                updateSortBy(
                    coroutineScope, asc, sort, expanded, isLoading,
                    errorMessage, currentPage, searchKeyword, location, supplier, products, totalPages, totalItems, "supplier"
                )
            }
        )
    }
}
