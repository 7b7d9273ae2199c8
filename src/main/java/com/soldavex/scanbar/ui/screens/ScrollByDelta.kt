package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy

/**
 * Scrolls by the delta with its sign inverted
 */
internal suspend fun scrollByDelta(
    scrollState: ScrollState,
    delta: Float,
) { scrollState.scrollBy(-delta) }
