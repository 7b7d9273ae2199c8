/*
 * Keyboard action callback that moves focus to the field the injected requester is attached to.
 */
package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

internal class ConfirmPasswordFocusAction(
    private val focusRequester: FocusRequester
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // The requester must be attached to a focusable node when the action fires.
        focusRequester.requestFocus()
    }
}
