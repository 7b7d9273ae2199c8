/*
 * Returns null for every index, but items[index] still throws when the index is out of range.
 */
package com.soldavex.scanbar.ui.screens

// 辅助类：替代 lambda 提供内容类型（始终为 null）
private class ItemsIndexedContentTypeProvider(private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
