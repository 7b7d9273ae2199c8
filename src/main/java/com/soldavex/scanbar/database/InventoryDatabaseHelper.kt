/*
 * Creates the SQLite schema for goods and products, and rebuilds it when the version number rises.
 */
package com.soldavex.scanbar.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.soldavex.scanbar.data.Goods
import com.soldavex.scanbar.data.Product

/**
 * Version 2: opening a file made at version 1 runs onUpgrade.
 */
class InventoryDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 2) {
    /**
     * Barcode is not unique here, so the same barcode can appear in several goods rows;
     * operation_time falls back to the current timestamp only when an insert leaves it out.
     */
    private val CREATE_GOODS_TABLE =(
            "CREATE TABLE ${Goods.TABLE_NAME} ("+
                    "${Goods.COLUMN_ID} INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "${Goods.COLUMN_BARCODE} TEXT , "+
                    "${Goods.COLUMN_NAME} TEXT, "+
                    "${Goods.COLUMN_QUANTITY} INTEGER, "+
                    "${Goods.COLUMN_OPERATION_TIME} TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "+
                    "${Goods.COLUMN_OPERATOR} TEXT, "+
                    "${Goods.COLUMN_LOCATION} TEXT, "+
                    "${Goods.COLUMN_REMARKS} TEXT, "+
                    "${Goods.COLUMN_IMAGE_URL} TEXT)"
          )
    /**
     * Barcode is unique, so a second insert with the same barcode fails. The columns are the ones
     * ProductDao reads and writes.
     */
    private val CREATE_PRODUCT_TABLE = (
            "CREATE TABLE ${Product.TABLE_NAME} ("+
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, "+
                    "${Product.COLUMN_BARCODE} TEXT UNIQUE, "+
                    "${Product.COLUMN_NAME} TEXT, "+
                    "${Product.COLUMN_SIZE} TEXT, "+
                    "${Product.COLUMN_LOCATION} TEXT, "+
                    "${Product.COLUMN_BRAND} TEXT, "+
                    "${Product.COLUMN_UNIT} TEXT, "+
                    "${Product.COLUMN_MANUFACTURER} TEXT, "+
                    "${Product.COLUMN_IMAGE_URL} TEXT, "+
                    "${Product.COLUMN_COST_PRICE} REAL, "+
                    "${Product.COLUMN_SELLING_PRICE} REAL)"
          )

    /**
     * Called by SQLiteOpenHelper only when the database file is first created, so schema changes
     * here do not reach existing installs without a version bump.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(CREATE_GOODS_TABLE)
        db?.execSQL(CREATE_PRODUCT_TABLE)
    }

    /**
     * Drops both tables and recreates them, so every stored goods and product row is lost on any
     * upward version change.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS ${Goods.TABLE_NAME}")
        db?.execSQL("DROP TABLE IF EXISTS ${Product.TABLE_NAME}")
        onCreate(db)
    }

}
