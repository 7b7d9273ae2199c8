/*
 * Holds one process-wide set of IR text fields that update changes field by field, keeping the old
 * value wherever the new argument is empty.
 */
package com.soldavex.scanbar.utils

object GlobalData {
    object IR {
        var name: String = ""
        var location: String = ""
        var remark: String = ""
        var price: String = ""

        /**
         * 更新所有字段（跳过空字符串）
         */
        fun update(name: String, location: String, remark: String, price: String) {
            // For example, update("A", "", "", "5") changes only name and price and leaves
            // location and remark as they were.
            if (name.isNotEmpty()) this.name = name
            if (location.isNotEmpty()) this.location = location
            if (remark.isNotEmpty()) this.remark = remark
            if (price.isNotEmpty()) this.price = price
        }
    }
}
