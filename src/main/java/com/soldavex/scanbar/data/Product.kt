/*
 * Describes a catalogue product with its pricing and supplier details, and names the table and
 * columns it is stored under.
 */
package com.soldavex.scanbar.data

import android.net.Uri
import java.math.BigDecimal

/**
 * Unlike Goods it is not serializable; both prices default to BigDecimal zero with scale 0, so
 * compare them with compareTo rather than equals.
 */
data class Product(
    var id: Long = 0,
    var name: String,
    var barcode: String,
    var size: String,
    var location: String,
    var brand: String,
    var unit: String,
    var manufacturer: String,
    var imageUrl: Uri?,
    var costPrice: BigDecimal = BigDecimal("0"),
    var sellingPrice: BigDecimal = BigDecimal("0")
) {
    companion object {
        const val TABLE_NAME = "Product"
        const val COLUMN_NAME = "name"
        const val COLUMN_BARCODE = "barcode"
        const val COLUMN_SIZE = "size"
        const val COLUMN_LOCATION = "location"
        const val COLUMN_BRAND = "brand"
        const val COLUMN_UNIT = "unit"
        const val COLUMN_MANUFACTURER = "manufacturer"
        const val COLUMN_IMAGE_URL = "image_url"
        const val COLUMN_COST_PRICE = "cost_price"
        const val COLUMN_SELLING_PRICE = "selling_price"
    }
}
