/*
 * Caches one DoingResponse for one mid and refreshes it in steps from the server. getCurrentPDD
 * sends the cached timespan. It overwrites the cache on CLEAN or a different mid; otherwise it
 * merges the response items, with new ones replacing old ones of the same id. If check_code then
 * differs from the sum of cached ids, it prunes items absent from the server's id list.
 * getCachedPDD returns the cache without a request, and clearCache resets the next request to
 * timespan 0.
 */
package com.soldavex.scanbar.utils

import android.util.Log
import com.soldavex.scanbar.api.server.DoingItem
import com.soldavex.scanbar.api.server.DoingResponse
import com.soldavex.scanbar.api.server.PDBDetailsServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CacheHelperForPDD {
    private const val TAG = "CacheHelperForPDD"
    
    private var curPDD: DoingResponse? = null
    
    // 获取当前PDD数据并更新缓存
    suspend fun getCurrentPDD(mid: String): DoingResponse? = withContext(Dispatchers.IO) {
        try {
            // Until a response for this mid has been cached, the request is sent with timespan 0.
            val timespan = curPDD?.takeIf { it.mid == mid }?.timespan ?: 0
            val serverResponse = PDBDetailsServer.getDoingByTimeSpan(mid, timespan.toString())
            
            // 处理action为CLEAN或mid不匹配的情况
            if (serverResponse.action == "CLEAN" || curPDD?.mid != mid) {
                curPDD = serverResponse.copy()
                Log.d(TAG, "Cache cleared and replaced with new data")
            } else {
                // 追加新数据到curPDD，id相同的旧数据由新数据替换
                val combinedData = curPDD?.data?.filter { old -> serverResponse.data?.none { it.id == old.id } ?: true }?.toMutableList() ?: mutableListOf()
                serverResponse.data?.let { combinedData.addAll(it) }
                
                // Taking the response's other fields means its timespan is what the next call for
                // this mid sends.
                curPDD = serverResponse.copy(data = combinedData)
                Log.d(TAG, "New data appended to cache")
                
                // 检查check_code
                val calculatedCheckCode = calculateCheckCode(curPDD?.data)
                // The sum is taken over the merged list, so it checks old and new items together.
                // A mismatch costs a second request, and any cached item whose id is missing from
                // that list, or null, is removed.
                if (serverResponse.check_code != calculatedCheckCode) {
                    // 获取服务器上仍存在的ID列表
                    val serverIDList = PDBDetailsServer.getExistDoingIDList(mid)
                    
                    // 获取curPDD中data.id列表
                    val currentIDs = curPDD?.data?.mapNotNull { it.id?.toIntOrNull() } ?: emptyList()
                    
                    // 取两个id列表的交集（存在的id）
                    val existingIDs = currentIDs.filter { serverIDList.data?.contains(it) ?: false }
                    
                    // 过滤data.id存在于existingIDs的DoingItem
                    curPDD?.data = curPDD?.data?.filter { 
                        it.id?.let { id -> id.toInt() in existingIDs } ?: false
                    }
                    Log.d(TAG, "Filtered out deleted items from cache")
                }
            }
            
            curPDD
        } catch (e: Exception) {
            // Any failure keeps the previous cache and returns it when it holds this mid, so callers
            // get older data instead of an exception, never another bill's data.
            Log.e(TAG, "Failed to update cache", e)
            curPDD?.takeIf { it.mid == mid }
        }
    }
    
    // 获取缓存的PDD数据
    fun getCachedPDD(): DoingResponse? {
        return curPDD
    }
    
    // 清空缓存
    fun clearCache() {
        curPDD = null
        Log.d(TAG, "Cache cleared")
    }
    
    // 刷新缓存
    suspend fun refreshCache(mid: String) {
        getCurrentPDD(mid)
    }
    
    // 计算check_code
    private fun calculateCheckCode(data: List<DoingItem>?): Long {
        // Ids "3", "5" and "x" sum to 8L; null or empty data gives 0L.
        return data?.mapNotNull { it.id?.toLongOrNull() }?.sum() ?: 0L
    }
}
