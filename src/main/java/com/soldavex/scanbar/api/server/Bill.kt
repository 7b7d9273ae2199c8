/*
 * Holds one bill record as immutable values; no field is nullable, and equality compares every
 * field.
 */
package com.soldavex.scanbar.api.server

data class Bill(
    val createtime: String,
    val is_merge: Boolean,
    val is_scan_only_prodlib: Boolean,
    val main_id: String,
    val name: String,
    val scan_type: String,
    val store_id: String,
    val wait_bill_id: String,
    val ismine: Boolean,
    val member_count: Int
)
