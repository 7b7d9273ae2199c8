/*
 * A full-screen barcode scanner that wraps the HMS Scan Kit RemoteView in Compose. HWScanScreen
 * holds the screen state (flash, zoom level, last detected value and its rect), asks for camera
 * permission and hosts HWScanCameraPreview. The preview builds the RemoteView inside a FrameLayout
 * once layout gives it a positive size, and passes the first entry of each scan result up through
 * onBarcodeScanned. Results leave the screen by writing "code" into the previous back stack
 * entry's savedStateHandle and, for scans, GLOBAL_SCAN_CODE, then popping. The last detection is
 * drawn over the preview as a green box with its value.
 */
package com.soldavex.scanbar.ui.screens

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.Typeface
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavController
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.soldavex.scanbar.R
import com.soldavex.scanbar.ui.screens.GLOBAL_SCAN_CODE
import com.soldavex.scanbar.ui.screens.ScanConfigSettingsManager

@Composable
fun HWScanScreen(navController: NavController) {
    val context = LocalContext.current
    // Remembered so one settings object serves the whole composition; isAutoScanEnabled is read
    // again on every detection callback, not cached here.
    val scanManager = remember { ScanConfigSettingsManager(context) }
    var flashLightOn by remember { mutableStateOf(false) }
    var barcodeRect by remember { mutableStateOf<Rect?>(null) }
    var scanResult by remember { mutableStateOf<String?>(null) }
    var barcodeValue by remember { mutableStateOf<String?>(null) }
    // Checked once when first composed; after that only the permission launcher's result changes
    // it.
    var hasCameraPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        )
    }
    var zoomState by remember { mutableStateOf(1f) }

    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted -> hasCameraPermission = granted }
    )
    // Keyed on Unit, so the request runs once when the screen enters composition. If the user
    // denies it, the preview is never composed, but every button stays usable.
    LaunchedEffect(Unit) {
        if (!hasCameraPermission) {
            launcher.launch(android.Manifest.permission.CAMERA)
        }
    }

    // The Box stacks the preview under the buttons. Cancel writes an empty string to "code" and
    // leaves GLOBAL_SCAN_CODE as it was. The manual Scan button sends whatever barcodeValue holds:
    // before any detection that is null in "code" and an empty string in GLOBAL_SCAN_CODE.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Only logs on dispose; the camera itself is released by HWScanCameraPreview's own effect.
        DisposableEffect(Unit) {
            onDispose {
                Log.d("HWScanScreen", "Screen disposed")
            }
        }
        // Granting permission later flips this state, and the recomposition adds the preview
        // without leaving the screen.
        if (hasCameraPermission) {
            HWScanCameraPreview(
                onBarcodeScanned = { value, rect ->
                    barcodeValue = value
                    barcodeRect = rect
                    if (scanManager.isAutoScanEnabled && scanResult == null) {
                        // With auto scan on, the first detection returns at once, and only once:
                        // later callbacks before the screen leaves find scanResult set. The code goes
                        // both to the previous entry's saved state under "code" and to
                        // GLOBAL_SCAN_CODE, and a null value becomes an empty string for the
                        // global.
                        scanResult = barcodeValue
                        navController.previousBackStackEntry
                            ?.savedStateHandle
                            ?.set("code", barcodeValue)
                        GLOBAL_SCAN_CODE = barcodeValue ?: ""
                        navController.popBackStack()
                    }
                },
                flashLightOn = flashLightOn,
                barcodeRect = barcodeRect,
                barcodeValue = barcodeValue,
                zoomState = zoomState,
                modifier = Modifier.fillMaxSize()
            )
        }
        // Cancel Button (Top-End)
        FloatingActionButton(
            onClick = {
                scanResult = null
                barcodeRect = null
                barcodeValue = null
                navController.previousBackStackEntry?.savedStateHandle?.set("code", "")
                navController.popBackStack()
            },
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.TopEnd),
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            content = { Icon(Icons.Filled.Close, contentDescription = "Cancel") })
        // Flashlight Button (Bottom-Start)
        FloatingActionButton(
            onClick = { flashLightOn = !flashLightOn },
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomStart),
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            content = {
                Icon(
                    painter = if (flashLightOn) painterResource(id = R.drawable.flash_on_white)
                    else painterResource(
                        id = R.drawable.flash_off
                    ),
                    contentDescription = "Flashlight"
                )
            }
        )
        // Zoom Controls (Bottom-End)
        Column(
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomEnd),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Steps down by 0.1 and never below 1. For example, 1.05 gives 0.95, which is raised
            // to 1. Float steps can drift, so the value may not land exactly on tenths.
            FloatingActionButton(
                onClick = { zoomState = (zoomState - 0.1f).coerceAtLeast(1f) },
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
                content = { Icon(Icons.Filled.Remove, contentDescription = "Zoom Out") }
            )
            // Steps up by 0.1 and is capped at 5, so from 4.95 the result is 5.
            FloatingActionButton(
                onClick = { zoomState = (zoomState + 0.1f).coerceAtMost(5f) },
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
                content = { Icon(Icons.Filled.Add, contentDescription = "Zoom In") }
            )
        }
        // Manual Scan Button (Bottom-Center)
        FloatingActionButton(
            onClick = {
                scanResult = barcodeValue
                navController.previousBackStackEntry?.savedStateHandle?.set("code", barcodeValue)
                GLOBAL_SCAN_CODE = barcodeValue ?: ""
                navController.popBackStack()
            },
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomCenter),
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary,
            content = { Icon(Icons.Filled.CameraAlt, contentDescription = "Scan") }
        )
    }
}

/**
 * Hosts the RemoteView and draws the overlay. Flash is pushed into the view on each update. The
 * barcodeRect and barcodeValue arguments only drive the Canvas overlay.
 */
@Composable
fun HWScanCameraPreview(
    onBarcodeScanned: (String, Rect) -> Unit,
    flashLightOn: Boolean,
    barcodeRect: Rect?,
    barcodeValue: String?,
    zoomState: Float,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Stays null until the first layout with a positive size. It is replaced whenever the
    // container's size changes, and set back to null on dispose.
    var remoteView: RemoteView? by remember { mutableStateOf(null) }
    // Start at 0 so that the layout listener's size comparison fails on the first real layout and
    // a view gets built.
    var previewWidth by remember { mutableStateOf(0) }
    var previewHeight by remember { mutableStateOf(0) }
    // Remembered so the same FrameLayout survives recompositions. Both the factory and onDispose
    // clear its children, so it never keeps a stale RemoteView.
    val container = remember { FrameLayout(context) }

    // Lifecycle handling
    DisposableEffect(lifecycleOwner) {
        // Forwards resume, pause and destroy to the current RemoteView. Events that arrive while
        // remoteView is null are dropped.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    Log.d("HWScanCameraPreview", "Lifecycle: ON_RESUME")
                    remoteView?.onResume()
                }

                Lifecycle.Event.ON_PAUSE -> {
                    Log.d("HWScanCameraPreview", "Lifecycle: ON_PAUSE")
                    remoteView?.onPause()
                }

                Lifecycle.Event.ON_DESTROY -> {
                    Log.d("HWScanCameraPreview", "Lifecycle: ON_DESTROY")
                    remoteView?.onDestroy()
                }

                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Runs when lifecycleOwner changes or the preview leaves composition. It detaches the
        // observer first, so no later event reaches a view that is being destroyed here.
        onDispose {
            Log.d("HWScanCameraPreview", "DisposableEffect: onDispose")
            lifecycleOwner.lifecycle.removeObserver(observer)
            remoteView?.onDestroy()
            container.removeAllViews()
            remoteView = null
        }
    }

    // RemoteView setup
    AndroidView(
        factory = { ctx ->
            container.removeAllViews()
            container.layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            container.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
                val w = right - left
                val h = bottom - top
                // A new view is built for a positive size that is either new or has no view yet.
                // Example: the first layout at 1080x2000 with a null view builds one; another
                // 1080x2000 layout skips; a change to 2000x1080 rebuilds. A 0-wide or 0-high pass
                // always skips.
                if ((w != previewWidth || h != previewHeight || remoteView == null) && w > 0 && h > 0) {
                    previewWidth = w
                    previewHeight = h
                    Log.d(
                        "HWScanCameraPreview",
                        "Creating new RemoteView with size: $previewWidth x $previewHeight"
                    )
                    // The old view is destroyed and removed before the new one is built, so the
                    // container holds at most one RemoteView.
                    remoteView?.onDestroy()
                    container.removeAllViews()
                    // ctx must be an Activity. Any failure in the cast, the build or the setup
                    // below is caught and logged, and the preview stays empty.
                    try {
                        // The bounding box covers the whole preview, from (0,0) to the measured
                        // width and height. The format argument is passed as given.
                        remoteView =
                            RemoteView.Builder()
                                .setContext(ctx as Activity)
                                .setBoundingBox(Rect(0, 0, previewWidth, previewHeight))
                                .setFormat(0)
                                .build()
                        Log.d(
                            "HWScanCameraPreview",
                            "RemoteView successfully created"
                        )
                        // Only the first scan of each non-empty result is reported; null or empty
                        // arrays are ignored. A missing borderRect becomes an empty Rect(0,0,0,0),
                        // and a missing originalValue becomes an empty string.
                        remoteView?.setOnResultCallback { result: Array<HmsScan>? ->
                            if (result != null && result.isNotEmpty()) {
                                val scan = result[0]
                                // Transform bounding box to match preview size
                                val transformedRect = transformBoundingBox(
                                    scan.borderRect ?: Rect(0, 0, 0, 0),
                                    previewWidth,
                                    previewHeight
                                )
                                onBarcodeScanned(scan.originalValue ?: "", transformedRect)
                            }
                        }
                        container.addView(
                            remoteView,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                        // The view is created after the lifecycle may already be resumed, and the
                        // observer only forwards later events. So create and resume are called by
                        // hand here.
                        remoteView?.onCreate(null)
                        remoteView?.onResume()
                    } catch (e: Exception) {
                        Log.e("HWScanCameraPreview", "RemoteView initialization failed", e)
                    }
                }
            }
            container
        },
        modifier = modifier,
        update = { view ->
            try {
                // Runs on each recomposition and toggles only when the requested state differs
                // from the view's current lightStatus. With no view, the status counts as false
                // and the switch call is skipped by the null check.
                if (flashLightOn != (remoteView?.lightStatus
                        ?: false)
                ) remoteView?.switchLight()
            } catch (e: Exception) {
                Log.e("HWScanCameraPreview", "Failed to update flashlight", e)
            }
        }
    )

    // Barcode rectangle and value display
    barcodeRect?.let { rect ->
        barcodeValue?.let { value ->
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Draw rectangle
                val rectPaint = Paint().asFrameworkPaint().apply {
                    color = 0xFF00FF00.toInt() // Green
                    style = android.graphics.Paint.Style.STROKE
                    strokeWidth = 4f
                }
                // Coordinates are used as reported, in the container's pixel space, with a 4-pixel
                // green outline.
                drawContext.canvas.nativeCanvas.drawRect(
                    rect.left.toFloat(),
                    rect.top.toFloat(),
                    rect.right.toFloat(),
                    rect.bottom.toFloat(),
                    rectPaint
                )

                // Draw text with background
                val textPaint = android.graphics.Paint().apply {
                    // The label is drawn in bold, 60-pixel green text.
                    textSize = 60f
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                    color = 0xFF00FF00.toInt() // Green text
                }
                val bgPaint = android.graphics.Paint().apply {
                    color = 0xFFFFFFFF.toInt() // White background
                }
                // The background width is the measured text width plus 20, which leaves 10 pixels
                // of padding on each side of the text.
                val textWidth = textPaint.measureText(value)
                val textHeight =
                    70f // Height of the text background above the rectangle
                // The white label sits in a 70-pixel band just above the box. For rect.top = 500
                // it spans y 430 to 500.
                drawContext.canvas.nativeCanvas.drawRect(
                    rect.left.toFloat(),
                    rect.top - textHeight,
                    rect.left + textWidth + 20f,
                    rect.top.toFloat(),
                    bgPaint
                )
                // The text starts 10 pixels right of the box's left edge, with its baseline 20
                // pixels above the top. For rect.top = 500 the baseline is at y 480, inside the
                // white band.
                drawContext.canvas.nativeCanvas.drawText(
                    value,
                    rect.left.toFloat() + 10f,
                    rect.top - 20f,
                    textPaint
                )
            }
        }
    }
}

// Preview size is assumed to equal the bounding box size, so the rect is returned unchanged
private fun transformBoundingBox(rect: Rect, previewWidth: Int, previewHeight: Int): Rect {
    // Returns the same Rect instance, so callers see the scan kit's coordinates unchanged.
    return rect
}
