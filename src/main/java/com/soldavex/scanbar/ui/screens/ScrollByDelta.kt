package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.scrollBy

/**
 * 스크롤 델타 적용 - 델타를 반전해 스크롤
 */
internal suspend fun scrollByDelta(
    scrollState: ScrollState,
    delta: Float,
) { scrollState.scrollBy(-delta) }
