/*
 * Names the SQLite file that InventoryDatabaseHelper opens or creates.
 */
package com.soldavex.scanbar.database

const val DATABASE_NAME = "InventoryDatabase.db"
