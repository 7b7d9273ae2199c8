/*
 * Supplies the provided AppState to composables; reading it without a provider throws.
 */
package com.soldavex.scanbar.utils

import androidx.compose.runtime.staticCompositionLocalOf

val LocalAppState = staticCompositionLocalOf<AppState> { error("AppState not provided") }
