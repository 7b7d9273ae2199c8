package com.soldavex.scanbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Composable lambdas of MainActivity, created once and shared.
internal object ComposableSingletonsMainActivityKt {
    /**
     * The false flag leaves this lambda untracked; it captures nothing, so one shared instance
     * serves every composition.
     */
    val lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(571229389, false, @Composable {
            ClassicCustomClipShapeExample()
        }) as Function2<Composer, Int, Unit>
    /**
     * Same body as lambda_1, but its own key keeps a separate group.
     */
    val lambda_2: Function2<Composer, Int, Unit> =
        composableLambdaInstance(1089253122, false, @Composable {
            ClassicCustomClipShapeExample()
        }) as Function2<Composer, Int, Unit>
}
