package com.soldavex.scanbar.ui.screens

/**
 * 대기 섹션 스크롤 람다
 */
internal class ScrollToPendingSection(
    private val scrollToSection: (Int) -> Unit,
) : () -> Unit {
    /**
     * Index 3 must match the pending branch of scrollToSection's section mapping.
     */
    override fun invoke() = scrollToSection(3)
}
