/*
 * Holds one inventory entry's name, location, stock, difference and barcode, all stored as plain
 * strings.
 */
package com.soldavex.scanbar.ui.screens

data class InventoryItem(
    val name: String,
    val location: String,
    val stock: String,
    val difference: String,
    val barcode: String
)
