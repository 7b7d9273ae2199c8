// Stand-in for Huawei HMS Scan Kit's scan result (the real SDK is served by no registry here).
package com.huawei.hms.ml.scan

import android.graphics.Rect

class HmsScan(val originalValue: String?, val borderRect: Rect? = null)
