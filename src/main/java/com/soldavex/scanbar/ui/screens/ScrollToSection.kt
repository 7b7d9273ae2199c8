/*
 * Maps a section number to the offset its header tracker last wrote and animates the scroll state
 * to it: 0 is shortage, 1 surplus, 2 normal and 3 pending.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

/**
 * Scrolls, animated, to the header of the given section number
 */
internal suspend fun scrollToSection(
    section: Int,
    scrollState: ScrollState,
    shortageHeaderPosition: MutableState<Int>,
    surplusHeaderPosition: MutableState<Int>,
    normalHeaderPosition: MutableState<Int>,
    pendingHeaderPosition: MutableState<Int>,
) {
    // Each offset is read once when the call starts, and a number outside 0 to 3 matches no
    // branch, so nothing scrolls.
    when (section) {
        0 -> scrollState.animateScrollTo(shortageHeaderPosition.value)
        1 -> scrollState.animateScrollTo(surplusHeaderPosition.value)
        2 -> scrollState.animateScrollTo(normalHeaderPosition.value)
        3 -> scrollState.animateScrollTo(pendingHeaderPosition.value)
    }
}
