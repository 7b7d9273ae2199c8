/*
 * Bundles a coroutine scope, a context, a navigator, a failure message and the form's MutableState
 * holders, so a screen can hand save over as a no-argument callback. invoke forwards every field
 * to save by name, unchanged.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

class SaveAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val navController: NavController,
    private val saveFailureMessage: String,
    private val errorMessageState: MutableState<String?>,
    private val barcodeState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val locationState: MutableState<String>,
    private val quantityState: MutableState<String>,
    private val remarkState: MutableState<String>,
    private val priceState: MutableState<String>
) : () -> Unit {
    /**
     * The state holders themselves are passed rather than their values, so save sees whatever the
     * fields contain at the moment of the call.
     */
    override fun invoke() {
        save(
            scope = scope,
            context = context,
            navController = navController,
            saveFailureMessage = saveFailureMessage,
            errorMessageState = errorMessageState,
            barcodeState = barcodeState,
            nameState = nameState,
            locationState = locationState,
            quantityState = quantityState,
            remarkState = remarkState,
            priceState = priceState
        )
    }
}
