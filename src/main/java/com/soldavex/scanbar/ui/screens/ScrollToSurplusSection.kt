package com.soldavex.scanbar.ui.screens

/**
 * 잉여 섹션 스크롤 람다
 */
internal class ScrollToSurplusSection(
    private val scrollToSection: (Int) -> Unit,
) : () -> Unit {
    /**
     * Index 1 must match the surplus branch of scrollToSection's section mapping.
     */
    override fun invoke() = scrollToSection(1)
}
