package com.soldavex.scanbar.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import com.soldavex.scanbar.R

/**
 * Each value is fixed dialog or toolbar content that captures no state, so one shared instance
 * serves every use.
 */
object ComposableSingletonsDPDScreenKt {

    /**
     * The RowScope receiver matches a Material 3 button's content slot, so this label can be
     * passed straight to a button.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(text = "OK")
    }

    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * Emits nothing, so any slot given this renders empty.
     */
    internal val lambda_3: @Composable () -> Unit = {
    }

    /**
     * Asks the user to confirm clearing all pending count data and says already counted data
     * stays. The 20.sp line height spaces out the blank-line-separated warning.
     */
    internal val lambda_4: @Composable () -> Unit = {
        Text(
            text = "确定要清空所有待盘单数据吗？\n\n注意：此操作将清空所有待盘单数据，对已盘点数据不受影响。",
            lineHeight = 20.sp
        )
    }

    internal val lambda_5: @Composable () -> Unit = {
    }

    /**
     * The white tint needs a dark bar behind it to stay visible.
     */
    internal val lambda_6: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "返回",
            tint = Color.White
        )
    }

    internal val lambda_7: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_template),
            contentDescription = "导入",
            tint = Color.White
        )
    }

    internal val lambda_8: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.stock_in),
            contentDescription = "导入",
            tint = Color.White
        )
    }

    internal val lambda_9: @Composable () -> Unit = {
    }

    /**
     * No progress value is passed, so the spinner is indeterminate.
     */
    internal val lambda_10: @Composable () -> Unit = {
        CircularProgressIndicator()
    }
}
