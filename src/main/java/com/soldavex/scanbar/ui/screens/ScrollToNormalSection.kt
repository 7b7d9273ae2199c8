package com.soldavex.scanbar.ui.screens

/**
 * 일반 섹션 스크롤 람다
 */
internal class ScrollToNormalSection(
    private val scrollToSection: (Int) -> Unit,
) : () -> Unit {
    /**
     * Index 2 must match the normal branch of scrollToSection's section mapping.
     */
    override fun invoke() = scrollToSection(2)
}
