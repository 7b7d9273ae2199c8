package com.soldavex.scanbar.ui.screens

/**
 * Scrolls to the surplus section
 */
internal class ScrollToSurplusSection(
    private val scrollToSection: (Int) -> Unit,
) : () -> Unit {
    /**
     * Index 1 must match the surplus branch of scrollToSection's section mapping.
     */
    override fun invoke() = scrollToSection(1)
}
