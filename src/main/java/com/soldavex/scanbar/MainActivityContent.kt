package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas of MainActivity, created once and shared.
internal object MainActivityContent {
    /**
     * The false flag leaves this lambda untracked; it captures nothing, so one shared instance
     * serves every composition.
     */
    val clipShapeExample: Function2<Composer, Int, Unit> =
        composableLambdaInstance(571229389, false, @Composable {
            ClassicCustomClipShapeExample()
        }) as Function2<Composer, Int, Unit>
    /**
     * Same body as clipShapeExample, but its own key keeps a separate group.
     */
    val clipShapeExampleCopy: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1089253122, false, @Composable {
            ClassicCustomClipShapeExample()
        }) as Function2<Composer, Int, Unit>
}
