/*
 * Holds one scanned stock record: who handled it, where, when and how many. It also names the
 * database table and columns the record is stored under.
 */
package com.soldavex.scanbar.data

import android.net.Uri
import java.util.Date
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * Date and Uri are marked contextual, so serializing needs serializers for both registered in the
 * module used; operationTime defaults to the moment the object is built.
 */
@Serializable
data class Goods(
    var id: Long = 0,
    var name: String,
    var barcode: String,
    var quantity: Int,
    var operationTime: @Contextual Date = Date(),
    var operator: String,
    var location: String,
    var remarks: String = "",
    var imageUri: @Contextual Uri? = null,
    var size: String = "",
    var manufactory: String = ""
) {
    companion object {
        const val TABLE_NAME = "Goods"
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_BARCODE = "barcode"
        const val COLUMN_QUANTITY = "quantity"
        const val COLUMN_OPERATION_TIME = "operation_time"
        const val COLUMN_OPERATOR = "operator"
        const val COLUMN_LOCATION = "location"
        const val COLUMN_REMARKS = "remarks"
        /**
         * Column holding imageUri, named as a URL.
         */
        const val COLUMN_IMAGE_URL = "image_url"
    }
}
