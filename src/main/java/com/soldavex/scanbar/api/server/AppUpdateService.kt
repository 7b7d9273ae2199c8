/*
 * Checks a server for a newer app version, downloads the APK and hands it to the system installer.
 * Typical order: call checkForUpdates, pass the returned downloadUrl to downloadApk, then pass the
 * resulting File to installApk. The two network calls run on Dispatchers.IO through the shared
 * NetworkClient.client. Both return null on any failure rather than throwing. installApk reports
 * failure to the user with a Toast.
 */
package com.soldavex.scanbar.api.server

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.core.content.FileProvider
import com.soldavex.scanbar.utils.GlobalPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * 应用更新服务
 * 专门用于检查APK更新并下载安装
 */
class AppUpdateService {
    /**
     * Holds no state, so every member can be called without an instance.
     */
    companion object {
        private const val TAG = "AppUpdateService"
        
        /**
         * 检查应用更新
         */
        suspend fun checkForUpdates(): AppVersionInfo? {
            // Any exception is turned into a null result, including JSON errors from a missing key
            // or a wrong type in the reply.
            try {
                val deviceId = GlobalPrefs.getDeviceId()
                val formBody = FormBody.Builder()
                    .add("deviceId", deviceId)
                    .add("appcode", "ScanBar")
                    .add("currentVersion", GlobalPrefs.getAppVersionCode().toString())
                    .build()
                
                val request = Request.Builder()
                    .url("https://pos.example:11111/api/app/checkUpdate")
                    .post(formBody)
                    .build()

                // execute() blocks the thread, so the call is moved onto the IO dispatcher.
                return withContext(Dispatchers.IO) {
                    // use closes the response on every return path inside the block.
                    NetworkClient.client.newCall(request).execute().use { response ->
                        if (!response.isSuccessful) {
                            Log.e(TAG, "检查更新失败: ${response.code}")
                            return@withContext null
                        }

                        val responseBody = response.body?.string()
                        if (responseBody != null) {
                            Log.d(TAG, "检查更新响应: $responseBody")
                            val jsonResponse = JSONObject(responseBody)

                            // 检查响应状态
                            if (jsonResponse.getString("error_code") == "200") {
                                val data = jsonResponse.getJSONObject("data")
                                val hasUpdate = data.getBoolean("hasUpdate")

                                // If hasUpdate is false, no other field in data is read.
                                if (hasUpdate) {
                                    return@withContext AppVersionInfo(
                                        versionCode = data.getInt("versionCode"),
                                        versionName = data.getString("versionName"),
                                        downloadUrl = data.getString("downloadUrl"),
                                        updateDescription = data.getString("updateDescription"),
                                        forceUpdate = data.getBoolean("forceUpdate")
                                    )
                                }
                            }
                        }
                        // A missing body, a non-"200" code and hasUpdate false all end here, so
                        // the caller gets the same null as for a failed request.
                        return@withContext null
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "检查更新异常", e)
                return null
            }
        }
        
        /**
         * 下载APK文件
         * @param context 上下文
         * @param downloadUrl APK下载URL
         * @return 下载的文件，失败返回null
         */
        suspend fun downloadApk(context: Context, downloadUrl: String): File? {
            return withContext(Dispatchers.IO) {
                try {
                    val request = Request.Builder()
                        .url(downloadUrl)
                        .build()

                    // This response is not wrapped in use, so the failure branch closes it
                    // explicitly.
                    val response = NetworkClient.client.newCall(request).execute()
                    if (!response.isSuccessful) {
                        Log.e(TAG, "下载APK失败: ${response.code}")
                        response.close()
                        return@withContext null
                    }

                    // 保存到应用专用目录
                    val updatesDir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates")
                    if (!updatesDir.exists()) {
                        updatesDir.mkdirs()
                    }
                    
                    // The fixed name means each download replaces the previous APK.
                    val file = File(updatesDir, "scanbar_update.apk")
                    
                    // Any IOException from the copy reaches the catch below, and the caller gets
                    // null instead of a partial file.
                    saveResponseToFile(response, file)
                    return@withContext file
                } catch (e: Exception) {
                    Log.e(TAG, "下载APK异常", e)
                    return@withContext null
                }
            }
        }
        
        /**
         * 保存响应内容到文件
         */
        private fun saveResponseToFile(response: Response, file: File) {
            try {
                // With a null body nothing is written and no error is raised.
                response.body?.let { responseBody ->
                    file.outputStream().use { output ->
                        responseBody.byteStream().use { input ->
                            val buffer = ByteArray(4096)
                            var bytesRead: Int
                            
                            // read returns -1 at end of stream. bytesRead limits each write to the
                            // bytes actually filled. For example, a final read of 1000 bytes
                            // writes only 1000 of the 4096.
                            while (input.read(buffer).also { bytesRead = it } != -1) {
                                output.write(buffer, 0, bytesRead)
                            }
                            
                            output.flush()
                        }
                    }
                }
            } catch (e: IOException) {
                Log.e(TAG, "保存文件失败", e)
                // The exception is rethrown after logging so that downloadApk's catch can return
                // null.
                throw e
            }
        }
        
        /**
         * 安装APK
         * @param context 上下文
         * @param apkFile APK文件
         */
        fun installApk(context: Context, apkFile: File) {
            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK lets the install screen start even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            
            // 使用FileProvider获取URI
            val contentUri = FileProvider.getUriForFile(
                context,
                "com.soldavex.scanbar.fileprovider",
                apkFile
            )
            
            // This flag gives the installer read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                // A failure to start the installer, such as no activity handling the intent, is
                // logged and shown to the user instead of crashing.
                Log.e(TAG, "安装APK失败", e)
                Toast.makeText(context, "安装失败: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }
}
