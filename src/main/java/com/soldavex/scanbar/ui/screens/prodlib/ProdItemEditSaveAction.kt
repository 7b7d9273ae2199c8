/*
 * Builds the save callback for the product edit form. The callback gathers every field and passes
 * it to saveProduct, along with the coroutine scope, snackbar host and navigation controller. The
 * state values are read only when the callback runs, so it saves what the fields hold at that
 * moment, not when the callback was built.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.material3.SnackbarHostState
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

/**
 * Text fields are converted here. Cost and price become floats and expiry days an integer, each
 * falling back to 0 when empty or unparsable. For example, price "2.50" gives 2.5, expiry "14"
 * gives 14 and expiry "14.5" gives 0; priceOriginal is passed through unchanged.
 */
internal inline fun ProdItemEditSaveAction(
    coroutineScope: CoroutineScope,
    productId: Int?,
    snackbarHostState: SnackbarHostState,
    navController: NavController?,
    brand: MutableState<String>,
    barcode: MutableState<String>,
    cost: MutableState<String>,
    location: MutableState<String>,
    productName: MutableState<String>,
    price: MutableState<String>,
    priceOriginal: MutableFloatState,
    shortCode: MutableState<String>,
    size: MutableState<String>,
    supplier: MutableState<String>,
    expiryDays: MutableState<String>,
): () -> Unit = {
                                saveProduct(
                                    coroutineScope = coroutineScope,
                                    productId = productId,
                                    brand = brand.value,
                                    barcode = barcode.value,
                                    cost = cost.value.toFloatOrNull() ?: 0f,
                                    location = location.value,
                                    name = productName.value,
                                    period = expiryDays.value.toIntOrNull() ?: 0,
                                    price = price.value.toFloatOrNull() ?: 0f,
                                    priceOriginal = priceOriginal.floatValue,
                                    shortCode = shortCode.value,
                                    size = size.value,
                                    supplier = supplier.value,
                                    snackbarHostState = snackbarHostState,
                                    navController = navController
                                )
}
