/*
 * Holds one price sheet product row: naming and supplier text, cost and price figures, stock
 * quantity and a period setting.
 */
package com.soldavex.scanbar.api.server

/**
 * Only icon, manufacturer and period_unit may be null.
 */
data class PriceSheetItem(
    val brand: String,
    val code: String,
    val cost: Float,
    val icon: String?,
    val id: Int,
    val location: String,
    val manufacturer: String?,
    val name: String,
    val period: Int,
    val period_unit: String?,
    val period_value: Int,
    val price: Float,
    val price_original: Float,
    val quantity: Int,
    val shortcode: String,
    val size: String,
    val supplier: String
)
