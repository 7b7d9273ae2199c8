/*
 * Loads the cached DPD list for waitBillId into Compose state. It sets isLoading, fetches the
 * response from CacheHelperForDPD.getCurrentDPD and, on error_code "200", replaces dpdItems and
 * sets importCount to its size. Non-200 responses and exceptions only show a toast and leave the
 * existing items untouched.
 */
package com.soldavex.scanbar.ui.screens

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.soldavex.scanbar.api.server.DPDItem
import com.soldavex.scanbar.utils.CacheHelperForDPD

import kotlinx.coroutines.CoroutineScope

internal class DPDLoadData(
  private val waitBillId: String,
  private val context: Context,
  private val isLoading: MutableState<Boolean>,
  private val dpdItems: MutableState<List<DPDItem>>,
  private val importCount: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(scope: CoroutineScope) {
    try {
                isLoading.value = true
                try {
                    // The !! turns a null cache result into a NullPointerException, which the
                    // inner catch reports as a load exception.
                    val response = CacheHelperForDPD.getCurrentDPD(waitBillId)!!
                    
                    if (response.error_code == "200") {
                        // A null data field becomes an empty list, so importCount becomes 0.
                        dpdItems.value = response.data ?: emptyList()
                        importCount.value = dpdItems.value.size
                        Log.d("DPD", "加载数据成功，共${importCount.value}条")
                    } else {
                        Toast.makeText(context, "加载数据失败: ${response.msg}", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    Log.e("DPD", "加载数据异常", e)
                    Toast.makeText(context, "加载数据异常: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            } finally {
                // This runs on success, on failure, on exceptions and on cancellation, so
                // isLoading never stays true after this call ends.
                isLoading.value = false
            }
  }
}
