// Stand-in for Huawei HMS Scan Kit's RemoteView (the real SDK is served by no registry here): it draws
// nothing and scans nothing; a run plays the scanner by calling the result callback it was given.
package com.huawei.hms.hmsscankit

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.widget.FrameLayout
import com.huawei.hms.ml.scan.HmsScan

fun interface OnResultCallback {
    fun onResult(result: Array<HmsScan>?)
}

class RemoteView private constructor(context: Context) : FrameLayout(context) {
    var resultCallback: OnResultCallback? = null
        private set
    var lightStatus: Boolean = false
        private set

    fun setOnResultCallback(callback: OnResultCallback) { resultCallback = callback }
    fun switchLight(): Boolean { lightStatus = !lightStatus; return lightStatus }
    fun onCreate(savedInstanceState: Bundle?) {}
    fun onResume() {}
    fun onPause() {}
    fun onDestroy() {}

    class Builder {
        private var context: Activity? = null
        fun setContext(context: Activity) = apply { this.context = context }
        fun setBoundingBox(rect: Rect) = this
        fun setFormat(format: Int, vararg formats: Int) = this
        fun build() = RemoteView(context!!)
    }
}
