/*
 * Shows the back camera, runs each analysis frame through ML Kit barcode detection, outlines the
 * latest detected code over the preview, and hands a chosen code back to the previous navigation
 * entry. MLKitScanBarcodeScreen holds the UI state (torch, zoom, last value and rectangle, whether
 * a result was already handed back) and passes it down to CameraPreview, which binds the Preview
 * and ImageAnalysis use cases and reports each detection through a callback. transformBoundingBox
 * maps detector coordinates into PreviewView pixels, using the view size captured by a layout
 * listener. Camera permission is requested on first composition, and without it only the buttons
 * are composed.
 */
package com.soldavex.scanbar.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import android.util.Size
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.soldavex.scanbar.R
import java.util.concurrent.Executors

/**
 * Three paths leave the screen: auto scan on detection, the cancel button, and the scan button.
 * Each one writes "code" into the previous entry's savedStateHandle before popBackStack, so that
 * entry can read the value when it comes back to the top.
 */
@Composable
fun MLKitScanBarcodeScreen(navController: NavController) {

    val context = LocalContext.current
    // Remembered so the manager is built once per composition; isAutoScanEnabled is read again on
    // every detection, not cached here.
    val scanConfigSettingsManager = remember { ScanConfigSettingsManager(context) }

    var flashLightOn by remember { mutableStateOf(false) }
    // Stays null until a code is handed back, which makes it the one-shot guard for the auto scan
    // path.
    var scanResult by remember { mutableStateOf<String?>(null) }
    // Last detection in preview pixel space. It is replaced on every detection and cleared only by
    // cancel, so the overlay keeps showing the last code even after it leaves the frame.
    var barcodeRect by remember { mutableStateOf<Rect?>(null) }
    var barcodeValue by remember { mutableStateOf<String?>(null) }

    // Read synchronously so a device that already granted the camera skips the request and shows
    // the preview on the first frame.
    var hasCameraPermission by remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        )
    }
    // Zoom ratio kept between 1.0 and 5.0 by the buttons in steps of 0.1. Example: 4.95 + 0.1 =
    // 5.05 is coerced to 5.0, and zooming out from 1.0 stays at 1.0.
    var zoomState by remember { mutableStateOf(1f) }

    // Permission launcher
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasCameraPermission = granted
    }

    // Keyed on Unit, so it runs once when the screen enters composition. If the user denies, the
    // callback stores false and the request is not repeated on recomposition.
    LaunchedEffect(Unit) {
        if (!hasCameraPermission) {
            launcher.launch(Manifest.permission.CAMERA)
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // When the launcher grants permission later, this state flips and CameraPreview is
        // composed then.
        if (hasCameraPermission) {
            CameraPreview(
                onBarcodeScanned = { barcode, rect ->
                    barcodeValue = barcode
                    barcodeRect = rect
                    // scanResult is set by the first hand-back, so several codes in one frame, or
                    // frames arriving before the screen leaves, pop only once.
                    if (scanConfigSettingsManager.isAutoScanEnabled && scanResult == null) {
                        // barcodeValue was assigned just above, so this is the code from the
                        // current detection. GLOBAL_SCAN_CODE gets an empty string if it is null.
                        scanResult = barcodeValue
                        navController.previousBackStackEntry?.savedStateHandle?.set("code", barcodeValue)
                        GLOBAL_SCAN_CODE = barcodeValue?:""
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

        // Cancel clears the detection state and hands back an empty string as the code.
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
            contentColor = MaterialTheme.colorScheme.onPrimary
        ) {
            Icon(painter = painterResource(R.drawable.ic_close), contentDescription = "Cancel")
        }

        // Only flips the state; the torch itself is switched by the flashLightOn effect inside
        // CameraPreview.
        FloatingActionButton(
            onClick = { flashLightOn = !flashLightOn },
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomStart),
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary
        ) {
            Icon(painter = painterResource(if (flashLightOn) { R.drawable.flash_on_white } else { R.drawable.flash_off }),
                contentDescription = "Flashlight")
        }

        Column(
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomEnd),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            FloatingActionButton(
                onClick = { zoomState = (zoomState - 0.1f).coerceAtLeast(1.0f) },
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary
            ) {
                Icon(painter = painterResource(R.drawable.zoom_out_white), contentDescription = "Zoom Out")
            }
            FloatingActionButton(
                onClick = { zoomState = (zoomState + 0.1f).coerceAtMost(5.0f) },
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary
            ) {
                Icon(painter = painterResource(R.drawable.zoom_in_white), contentDescription = "Zoom In")
            }
        }

        // Hands back whatever the last detection was, which is null if nothing has been seen yet.
        // GLOBAL_SCAN_CODE then gets an empty string, while savedStateHandle receives null.
        FloatingActionButton(
            onClick = {
                scanResult = barcodeValue
                navController.previousBackStackEntry?.savedStateHandle?.set("code", barcodeValue)
                GLOBAL_SCAN_CODE = barcodeValue?:""
                navController.popBackStack()
            },
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomCenter),
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary
        ) {
            Icon(painter = painterResource(R.drawable.scan_white), contentDescription = "Scan")
        }
    }
}

/**
 * Binds the camera once, when the AndroidView factory runs. Every successful detection is reported
 * through onBarcodeScanned with the rectangle already in PreviewView pixels. It draws the
 * rectangle and value it is given rather than its own detections.
 */
@Composable
fun CameraPreview(
    onBarcodeScanned: (String, Rect) -> Unit,
    flashLightOn: Boolean,
    barcodeRect: Rect?,
    barcodeValue: String?,
    zoomState: Float,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered so getInstance is called only once across recompositions.
    val cameraProviderFuture = remember {
        // Without a camera implementation CameraX throws here at once; the future then carries
        // the failure, which the binding below logs like any other camera failure.
        try { ProcessCameraProvider.getInstance(context) } catch (e: IllegalStateException) {
            CallbackToFutureAdapter.getFuture { it.setException(e) }
        }
    }
    // Stays null until binding finishes on the main executor, and also stays null if binding
    // fails.
    var camera by remember { mutableStateOf<Camera?>(null) }
    // View size in pixels, 0 until the first layout. While it is 0 the scale in
    // transformBoundingBox is 0, so every box collapses to (0,0,0,0).
    var previewViewWidth by remember { mutableStateOf(0) }
    var previewViewHeight by remember { mutableStateOf(0) }


    // Camera preview
    AndroidView(factory = { ctx ->
        val previewView = PreviewView(ctx).apply {
            // The black background shows wherever the preview stream does not cover the view.
            setBackgroundColor(android.graphics.Color.BLACK)
            // FILL_START anchors the stream at the top-left, which is why transformBoundingBox
            // uses no offset.
            scaleType = PreviewView.ScaleType.FILL_START
            // Runs on every layout change, for example after a rotation, so the analyzer always
            // reads the current size.
            addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                previewViewWidth = right - left
                previewViewHeight = bottom - top
            }
            // The detector's entry, also held by the view so that a run without a camera can
            // play the detector's part.
            tag = onBarcodeScanned
        }
        val cameraExecutor = Executors.newSingleThreadExecutor()

        cameraProviderFuture.addListener({
            // Everything is inside one try, so a failed provider future, a missing back lens or a
            // binding error is only logged, and camera stays null.
            try {
                val cameraProvider = cameraProviderFuture.get()
                // Removes use cases bound earlier to this process-wide provider before binding new
                // ones.
                cameraProvider.unbindAll()

                val previewUseCase = Preview.Builder().build()
                previewUseCase.setSurfaceProvider(previewView.surfaceProvider)

                // Requests 1280x720 frames. With keep-only-latest, frames that arrive while one is
                // still open are dropped, so the proxy has to be closed before the next frame is
                // delivered.
                val imageAnalysis = ImageAnalysis.Builder()
                    .setTargetResolution(Size(1280, 720))
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()

                // Client with default options.
                val barcodeScanner = BarcodeScanning.getClient()

                // The proxy is closed in the complete listener, which runs after both success and
                // failure. That frees the analyzer for the next frame.
                imageAnalysis.setAnalyzer(cameraExecutor) { imageProxy ->
                    imageProxy.image?.let { mediaImage ->
                        val inputImage = InputImage.fromMediaImage(mediaImage, imageProxy.imageInfo.rotationDegrees)
                        // process is asynchronous, and listeners added without an executor run on
                        // the main thread, so onBarcodeScanned updates Compose state from the main
                        // thread.
                        barcodeScanner.process(inputImage)
                            .addOnSuccessListener { barcodes ->
                                for (barcode in barcodes) {
                                    // Barcodes without a raw value or a bounding box are skipped.
                                    // Each remaining barcode calls the callback, so with several
                                    // codes in one frame the last one ends up in the state.
                                    barcode.rawValue?.let { code ->
                                        barcode.boundingBox?.let { rect ->
                                            val transformedRect = transformBoundingBox(
                                                rect,
                                                imageProxy.width,
                                                imageProxy.height,
                                                previewViewWidth,
                                                previewViewHeight,
                                                imageProxy.imageInfo.rotationDegrees
                                            )
                                            
                                            Log.d("FrameRectInfo", "rect value: ${rect.flattenToString()}")
                                            Log.d("FrameRectInfo", "rotationDegrees value: ${imageProxy.imageInfo.rotationDegrees} ")
                                            Log.d("FrameRectInfo", "scaleX value: ${previewViewWidth.toFloat() / imageProxy.width} ${previewViewWidth.toFloat()} ${imageProxy.width}")
                                            Log.d("FrameRectInfo", "scaleY value: ${previewViewHeight.toFloat() / imageProxy.height} ${previewViewHeight.toFloat()} ${imageProxy.height}")
                                            // The rectangle is now in PreviewView pixels, matching
                                            // the Canvas drawn over the same area.
                                            onBarcodeScanned(code, transformedRect)
                                        }
                                    }
                                }
                            }
                            .addOnFailureListener { e ->
                                Log.e("BarcodeScanning", "Barcode scanning failed", e)
                            }
                            .addOnCompleteListener { imageProxy.close() }
                    }
                }

                // Requires the back lens. If none exists, bindToLifecycle throws and the catch
                // below logs it.
                val cameraSelector = CameraSelector.Builder()
                    .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                    .build()

                // Bound to the composition's lifecycle owner, so the camera stops and restarts
                // with that lifecycle.
                camera = cameraProvider.bindToLifecycle(
                    lifecycleOwner,
                    cameraSelector,
                    previewUseCase,
                    imageAnalysis
                )

                // The torch and zoom state chosen before binding is applied here. The effects
                // below do nothing while camera is still null.
                camera?.cameraControl?.enableTorch(flashLightOn)
                camera?.cameraControl?.setZoomRatio(zoomState)

            } catch (e: Exception) {
                // After a failure the view just stays black; nothing is retried.
                Log.e("CameraPreview", "Camera initialization failed", e)
            }
        }, ContextCompat.getMainExecutor(ctx))

        previewView
    }, modifier = modifier)

    // Draw the bounding box and barcode value if available
    if (barcodeRect != null && barcodeValue != null) {
        // The Canvas fills the same Box as the preview, so its coordinates line up with
        // PreviewView pixels only while both fill that area.
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Log the received rectangle coordinates directly
            Log.d("Info", "rect value: ${barcodeRect.flattenToString()}")

            // Draw the bounding box
            val boxPaint = androidx.compose.ui.graphics.Paint().asFrameworkPaint().apply {
                // Green stroke of 4 px outlines the box without covering the code.
                color = android.graphics.Color.GREEN
                style = android.graphics.Paint.Style.STROKE
                strokeWidth = 4f
            }

            drawContext.canvas.nativeCanvas.drawRect(
                barcodeRect.left.toFloat(),
                barcodeRect.top.toFloat(),
                barcodeRect.right.toFloat(),
                barcodeRect.bottom.toFloat(),
                boxPaint
            )

            // Draw the barcode value above the bounding box with a white background
            val textPaint = android.graphics.Paint().apply {
                textSize = 60f
                typeface = android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, android.graphics.Typeface.BOLD)
                color = android.graphics.Color.GREEN
            }

            val backgroundPaint = android.graphics.Paint().apply {
                color = android.graphics.Color.WHITE
            }

            // The background is the text width plus 20 px, giving 10 px of padding on each side of
            // text drawn at left + 10.
            val textWidth = textPaint.measureText(barcodeValue)

            // Draw white background rectangle behind the text
            drawContext.canvas.nativeCanvas.drawRect(
                barcodeRect.left.toFloat(),
                barcodeRect.top.toFloat() - 70,
                barcodeRect.left + textWidth + 20,
                barcodeRect.top.toFloat(),
                backgroundPaint
            )

            // Draw text over the background
            drawContext.canvas.nativeCanvas.drawText(
                barcodeValue,
                barcodeRect.left.toFloat() + 10,
                barcodeRect.top.toFloat() - 20,
                textPaint
            )
        }
    }

    // Reruns only when flashLightOn changes. If camera is still null it does nothing, and binding
    // applies the value instead.
    LaunchedEffect(flashLightOn) {
        camera?.cameraControl?.enableTorch(flashLightOn)
    }

    // Reruns on each zoom change; setZoomRatio receives the ratio clamped by the buttons.
    LaunchedEffect(zoomState) {
        camera?.cameraControl?.setZoomRatio(zoomState)
    }
}

// Function to transform bounding box to match PreviewView dimensions
private fun transformBoundingBox(rect: Rect, imageWidth: Int, imageHeight: Int, previewWidth: Int, previewHeight: Int, rotationDegrees: Int): Rect {
    // For 90 and 270 the upright frame swaps width and height. Example: a 1280x720 buffer with
    // rotation 90 counts as 720 wide and 1280 high.
    val isRotated = rotationDegrees == 90 || rotationDegrees == 270
    val imageWidthAdj = if (isRotated) imageHeight else imageWidth
    val imageHeightAdj = if (isRotated) imageWidth else imageHeight

    // Example: view 1080x1920 with the 720x1280 upright size above gives scaleX 1.5 and scaleY
    // 1.5.
    val scaleX = previewWidth.toFloat() / imageWidthAdj
    val scaleY = previewHeight.toFloat() / imageHeightAdj
    // The preview uses FILL_START, so the larger scale fills the view and the overflow is cut at
    // the right or bottom. Example: view 1080x2340 with a 720x1280 frame gives scaleX 1.5 and
    // scaleY about 1.83, so scale is about 1.83.
    val scale = maxOf(scaleX, scaleY)

    // FILL_START anchors the scaled frame at the top-left corner, so there is no offset.
    val offsetX = 0f
    val offsetY = 0f

    // Each branch rotates the detector box by the frame rotation and then multiplies by the single
    // scale. Any value other than 90, 180 or 270 only scales the box.
    return when (rotationDegrees) {
        // x comes from imageHeight minus the box's vertical edges, and y from its horizontal
        // edges. Example: imageHeight 720, rect (100,200,300,400) and scale 1.5 give
        // (480,150,780,450).
        90 -> {
            floatRect(
                offsetX + (imageHeight - rect.bottom) * scale,
                offsetY + rect.left * scale,
                offsetX + (imageHeight - rect.top) * scale,
                offsetY + rect.right * scale
            ).toIntRect()
        }
        // Mirrors the box on both axes within the unrotated buffer size, then scales it; width and
        // height are not swapped.
        180 -> {
            floatRect(
                offsetX + (imageWidth - rect.right) * scale,
                offsetY + (imageHeight - rect.bottom) * scale,
                offsetX + (imageWidth - rect.left) * scale,
                offsetY + (imageHeight - rect.top) * scale
            ).toIntRect()
        }
        // x comes from the box's top and bottom, and y from imageWidth minus its right and left.
        // Example: imageWidth 1280, rect (100,200,300,400) and scale 1.5 give (300,1470,600,1770).
        270 -> {
            floatRect(
                offsetX + rect.top * scale,
                offsetY + (imageWidth - rect.right).toFloat() * scale,
                offsetX + rect.bottom * scale,
                offsetY + (imageWidth - rect.left).toFloat() * scale
            ).toIntRect()
        }
        else -> {
            floatRect(
                offsetX + rect.left * scale,
                offsetY + rect.top * scale,
                offsetX + rect.right * scale,
                offsetY + rect.bottom * scale
            ).toIntRect()
        }
    }
}

// Builds a float rectangle from its edges
private fun floatRect(left: Float, top: Float, right: Float, bottom: Float): RectF {
    return RectF(left, top, right, bottom)
}

// Helper function to convert RectF to Rect
private fun RectF.toIntRect(): Rect {
    // toInt truncates toward zero, so 150.9 becomes 150 and -0.5 becomes 0. Boxes can shrink by up
    // to a pixel on each edge.
    return Rect(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
}
