package com.soldavex.scanbar.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.soldavex.scanbar.data.Goods
import com.soldavex.scanbar.data.Product

/**
 * Version 2; raising this number runs onUpgrade on existing installs.
 */
class InventoryDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 2) {
    /**
     * AUTOINCREMENT never reuses ids, so ordering by id descending lists the latest inserts first.
     * The timestamp default applies only when an insert omits the column.
     */
    private val CREATE_GOODS_TABLE =(
            "CREATE TABLE $Goods.GOODS_TABLE_NAME ("+
                    "$Goods.Goods_COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "$Goods.GOODS_COLUMN_BARCODE TEXT , "+
                    "$Goods.GOODS_COLUMN_NAME TEXT, "+
                    "$Goods.GOODS_COLUMN_QUANTITY INTEGER, "+
                    "$Goods.GOODS_COLUMN_OPERATION_TIME TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "+
                    "$Goods.GOODS_COLUMN_OPERATOR TEXT, "+
                    "$Goods.GOODS_COLUMN_LOCATION TEXT, "+
                    "$Goods.GOODS_COLUMN_REMARKS TEXT, "+
                    "$Goods.GOODS_COLUMN_IMAGE_URL TEXT)"
          )
    /**
     * Barcode is the primary key, so a second insert with the same barcode fails.
     */
    private val CREATE_PRODUCT_TABLE = (
            "CREATE TABLE $Product.PRODUCT_TABLE_NAME ("+
                    "$Product.PRODUCT_COLUMN_BARCODE TEXT PRIMARY KEY, "+
                    "$Product.PRODUCT_COLUMN_NAME TEXT, "+
                    "$Product.PRODUCT_COLUMN_SPECIFICATION TEXT, "+
                    "$Product.PRODUCT_COLUMN_EXPIRY_DATE TEXT, "+
                    "$Product.PRODUCT_COLUMN_BRAND TEXT, "+
                    "$Product.PRODUCT_COLUMN_IMAGE_URL TEXT, "+
                    "$Product.PRODUCT_COLUMN_COST_PRICE REAL, "+
                    "$Product.PRODUCT_COLUMN_SELLING_PRICE REAL)"
          )

    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(CREATE_GOODS_TABLE)
        db?.execSQL(CREATE_PRODUCT_TABLE)
    }

    /**
     * Every upgrade drops both tables and rebuilds them empty; stored goods and products are lost,
     * whatever the old and new versions are.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS $Goods.GOODS_TABLE_NAME")
        db?.execSQL("DROP TABLE IF EXISTS $Product.PRODUCT_TABLE_NAME")
        onCreate(db)
    }

}
