package com.soldavex.scanbar.ui.screens

/**
 * LazyColumn item key 的实现器。
 * 用途：作为 LazyColumn 的 `key` 参数，为每个条目提供 key。
 * 参数：
 * - key: 由调用点提供的映射 (index, item) -> key
 * - items: 当前列表（用于根据 index 取 item）
 * 返回值：调用 invoke(index) 时返回对应 item 的 key。
 */
private class ItemsIndexedKeyProvider(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        // Throws IndexOutOfBoundsException when index is outside items, so items must be the same
        // list the LazyColumn shows.
        return key(index, items[index])
    }
}
