/*
 * Key function that returns null for any item, so no key is given.
 */
package com.soldavex.scanbar.ui.components

internal object GoodsListItemNullKey : (Any) -> Nothing? {
    override fun invoke(item: Any): Nothing? {
        return null
    }
}
