/*
 * Reads and writes rows of the Goods table through the shared InventoryDatabaseHelper. Writes
 * report success as a Boolean: inserts check for the -1 row id that SQLite returns on failure, and
 * updates and deletes check that at least one row was affected. Reads return rows newest first and
 * rebuild Goods objects, turning the stored millisecond time into a Date and the image text into a
 * Uri.
 */
package com.soldavex.scanbar.database

import android.content.ContentValues
import android.net.Uri
import android.util.Log
import com.soldavex.scanbar.data.Goods
import java.util.Date

class GoodsDao(val dbHelper: InventoryDatabaseHelper) {

    /**
     * Stores operationTime as the text it is given, unlike the Goods overload below, which writes
     * a number.
     */
    fun insertGoods(barcode: String, name: String, quantity: Int, operationTime: String, operator: String, location: String, remarks: String, imageUrl: String): Boolean {
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put("barcode", barcode)
            put("name", name)
            put("quantity", quantity)
            put("operation_time", operationTime)
            put("operator", operator)
            put("location", location)
            put("remarks", remarks)
            put("image_url", imageUrl)
        }
        val newRowId = db.insert("Goods", null, values)
        return newRowId != -1L
    }
    fun insertGoods(goods: Goods): Boolean {
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put("barcode", goods.barcode)
            put("name", goods.name)
            put("quantity", goods.quantity)
            // Stored as epoch milliseconds, which read back the same in every time zone.
            put("operation_time", goods.operationTime.time)
            put("operator", goods.operator)
            put("location", goods.location)
            put("remarks", goods.remarks)
            // A null imageUri is stored as SQL NULL, which getAllGoods reads back as a null Uri.
            put("image_url", goods.imageUri?.toString())
        }
        val newRowId = db.insert("Goods", null, values)
        return newRowId != -1L
    }

    fun getAllGoods(): List<Goods> {
        val list = mutableListOf<Goods>()
        val db = dbHelper.readableDatabase
        // No filter; ordering by id descending puts the most recently inserted rows first, e.g.
        // ids 3, 2, 1.
        val cursor = db.query(
            "Goods",
            null,
            null,
            null,
            null,
            null,
            "id desc"
        )

        while (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
            val name = cursor.getString(cursor.getColumnIndexOrThrow("name"))
            val barcode = cursor.getString(cursor.getColumnIndexOrThrow("barcode"))
            val quantity = cursor.getInt(cursor.getColumnIndexOrThrow("quantity"))
            // The stored number is treated as epoch milliseconds, matching what insertGoods(Goods)
            // writes.
            val operationTime = Date(cursor.getLong(cursor.getColumnIndexOrThrow("operation_time")))
            val operator = cursor.getString(cursor.getColumnIndexOrThrow("operator"))
            val location = cursor.getString(cursor.getColumnIndexOrThrow("location"))
            val remarks = cursor.getString(cursor.getColumnIndexOrThrow("remarks"))
            val uri = cursor.getString(cursor.getColumnIndexOrThrow("image_url"))?.let { Uri.parse(it) }
            list.add(Goods(id, name, barcode, quantity, operationTime, operator, location, remarks,uri))
        }

        cursor.close()
        db.close()

        return list
    }

    /**
     * Only name, quantity, location and remarks change; barcode, operation time, operator and
     * image stay as stored. Returns false when no row has this id.
     */
    fun updateGoods(id:Long,name: String, quantity: Int, location: String, remarks: String): Boolean {
        val db = dbHelper.writableDatabase
        val values = ContentValues().apply {
            put("name", name)
            put("quantity", quantity)
            put("location", location)
            put("remarks", remarks)
        }

        val selection = "id=?"
        val selectionArgs = arrayOf(id.toString())

        val count = db.update(
            "Goods",
            values,
            selection,
            selectionArgs
        )
        return count != 0
    }
    /**
     * Matches by id alone; returns false when no row had it, e.g. an id already deleted.
     */
    fun deleteGoods(id: Long): Boolean {
        val db = dbHelper.writableDatabase

        val selection = "id=?"
        val selectionArgs = arrayOf(id.toString())
        Log.d("Goods_COLUMN_ID",id.toString())
        val deletedRows = db.delete(
            "Goods",
            selection,
            selectionArgs
        )
        return deletedRows != 0
    }
}
