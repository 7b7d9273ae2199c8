/*
 * Zero-argument wrapper that calls loadData and discards the Job it returns.
 */
package com.soldavex.scanbar.ui.screens

import kotlinx.coroutines.Job

// 辅助类：替代 lambda 加载数据
internal class LoadDataAction(private val loadData: () -> Job) : Function0<Unit> {
    override fun invoke() {
        loadData()
    }
}
