package com.soldavex.scanbar.ui.screens

/**
 * Scrolls to the pending section
 */
internal class ScrollToPendingSection(
    private val scrollToSection: (Int) -> Unit,
) : () -> Unit {
    /**
     * Index 3 must match the pending branch of scrollToSection's section mapping.
     */
    override fun invoke() = scrollToSection(3)
}
