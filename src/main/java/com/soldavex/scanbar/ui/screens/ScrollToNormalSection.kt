package com.soldavex.scanbar.ui.screens

/**
 * Scrolls to the normal section
 */
internal class ScrollToNormalSection(
    private val scrollToSection: (Int) -> Unit,
) : () -> Unit {
    /**
     * Index 2 must match the normal branch of scrollToSection's section mapping.
     */
    override fun invoke() = scrollToSection(2)
}
