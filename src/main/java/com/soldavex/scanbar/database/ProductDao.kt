/*
 * Reads and writes rows of the Product table, finding rows for updates and deletes by barcode
 * rather than id. Because barcode is unique in the table, inserting a known barcode fails and
 * insertProduct returns false. Reads rebuild Product objects from the text columns and the image
 * Uri; the two price columns are written but not read back into Product.
 */
package com.soldavex.scanbar.database

import android.content.ContentValues
import android.net.Uri
import com.soldavex.scanbar.data.Product

class ProductDao(val dbHelper: InventoryDatabaseHelper) {

    /**
     * Returns false when SQLite rejects the row, for example a barcode already present, since
     * insert returns -1 on a constraint violation.
     */
    fun insertProduct(barcode: String, name: String, specification: String, expiryDate: String, brand: String,unit: String,manufacturer: String, imageUrl: String, costPrice: Double, sellingPrice: Double):Boolean {
        val db  = dbHelper.writableDatabase
        // specification is stored in "size", expiry date in "location"
        val values = ContentValues().apply {
            put("barcode",barcode)
            put("name",name)
            put("size",specification)
            put("location",expiryDate)
            put("brand",brand)
            put("unit",unit)
            put("manufacturer",manufacturer)
            put("image_url",imageUrl)
            put("cost_price",costPrice)
            put("selling_price",sellingPrice)
        }
        val newRowsId = db.insert("Product",null,values)
        return newRowsId != -1L
    }
    fun getAllProduct():List<Product>{
        val list = mutableListOf<Product>()
        val db  = dbHelper.readableDatabase
        // All rows, highest id first, so the latest insert heads the list.
        val cursor = db.query("Product",null,null,null,null,null,"id desc")

        while (cursor.moveToNext()){
            val id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
            val barcode = cursor.getString(cursor.getColumnIndexOrThrow("barcode"))
            val size = cursor.getString(cursor.getColumnIndexOrThrow("size"))
            val location = cursor.getString(cursor.getColumnIndexOrThrow("location"))
            val brand = cursor.getString(cursor.getColumnIndexOrThrow("brand"))
            val unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"))
            val manufacturer = cursor.getString(cursor.getColumnIndexOrThrow("manufacturer"))
            // A NULL image_url gives a null Uri rather than a parsed empty one.
            val uri = cursor.getString(cursor.getColumnIndexOrThrow("image_url"))?.let { Uri.parse(it) }
            list.add(Product(id, name, barcode, size, location, brand,unit,manufacturer,uri))
        }
        cursor.close()
        db.close()
        return list
    }

    /**
     * Returns the matching product, or null when none matches; the cursor is closed on both paths.
     */
    fun getByBarcode(barcode: String):Product?{
        val db  = dbHelper.readableDatabase
        // Barcode is unique, so at most one row matches.
        val cursor = db.query("Product",null,"barcode=?",arrayOf(barcode),null,null,"id desc")

        // moveToNext on a fresh cursor moves to the first row; false means no match.
        if (cursor.moveToNext()){
            val id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
            val barcode = cursor.getString(cursor.getColumnIndexOrThrow("barcode"))
            val size = cursor.getString(cursor.getColumnIndexOrThrow("size"))
            val location = cursor.getString(cursor.getColumnIndexOrThrow("location"))
            val brand = cursor.getString(cursor.getColumnIndexOrThrow("brand"))
            val unit = cursor.getString(cursor.getColumnIndexOrThrow("unit"))
            val manufacturer = cursor.getString(cursor.getColumnIndexOrThrow("manufacturer"))
            val uri = cursor.getString(cursor.getColumnIndexOrThrow("image_url"))?.let { Uri.parse(it) }
            // Closed before the early return, since the code after the if is skipped.
            cursor.close()
            return Product(id, name, barcode, size, location, brand,unit,manufacturer,uri)
        }
        cursor.close()
        return null

    }

    /**
     * Finds the row by barcode and changes only size, location, brand and the two prices; name,
     * unit, manufacturer and image stay. Returns false when no product has this barcode.
     */
    fun updateProduct(
        barcode: String,
        specification: String,
        expiryDate: String,
        brand: String,
        costPrice: Double,
        sellingPrice: Double
    ):Boolean {
        val db  = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put("size",specification)
            put("location",expiryDate)
            put("brand",brand)
            put("cost_price",costPrice)
            put("selling_price",sellingPrice)
        }
        val selection = "barcode=?"
        val selectionArgs = arrayOf(barcode)
        val count = db.update("Product",values,selection,selectionArgs)
        return count != 0
    }

    /**
     * Removes the product with this barcode; false means no row matched, e.g. a barcode never
     * inserted or already deleted.
     */
    fun deleteProduct(barcode:String):Boolean {
        val db  = dbHelper.writableDatabase
        val selection = "barcode=?"
        val selectionArgs = arrayOf(barcode)
        val deleteRows = db.delete("Product",selection,selectionArgs)
        return deleteRows != 0
    }
}
