/*
 * Bundles the coroutine scope, the form's mutable states, the package id, the snackbar host and
 * the navigation controller into one no-argument callback. When invoked, it forwards them all to
 * saveItem.
 */
package com.soldavex.scanbar.ui.screens.prodlib

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the MutableState objects themselves, not their values, so saveItem reads whatever the
 * fields contain at the moment of the tap rather than at construction.
 */
internal class SaveItemAction(
    private val coroutineScope: CoroutineScope,
    private val boxBarcode: MutableState<String>,
    private val boxName: MutableState<String>,
    private val itemBarcode: MutableState<String>,
    private val itemName: MutableState<String>,
    private val itemQuantity: MutableState<String>,
    private val isNullOrEmpty: MutableState<Boolean>,
    private val packageId: Int?,
    private val snackbarHostState: SnackbarHostState,
    private val navController: NavController?,
    private val itemUnit: MutableState<String>,
    private val boxUnit: MutableState<String>
) : Function0<Unit> {
    /**
     * The arguments are positional, and itemUnit and boxUnit come last, so any change to
     * saveItem's parameter order must be matched here.
     */
    override fun invoke() {
        saveItem(
            coroutineScope,
            boxBarcode,
            boxName,
            itemBarcode,
            itemName,
            itemQuantity,
            isNullOrEmpty,
            packageId,
            snackbarHostState,
            navController,
            itemUnit,
            boxUnit
        )
    }
}
