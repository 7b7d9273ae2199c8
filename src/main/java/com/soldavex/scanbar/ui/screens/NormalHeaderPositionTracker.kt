/*
 * Stores the normal header's vertical offset within its parent into shared state, which
 * scrollToSection uses as the scroll target for section 2.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent

/**
 * Tracks the Y position of the normal header
 */
internal class NormalHeaderPositionTracker(
    private val normalHeaderPosition: MutableState<Int>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // The fraction is truncated, so a y of 412.7 is stored as 412.
        normalHeaderPosition.value = coordinates.positionInParent().y.toInt()
    }
}
