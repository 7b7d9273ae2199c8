/*
 * Overlays a full-screen camera preview with a close button and passes only the first decoded
 * barcode to the caller; a remembered flag drops later detections.
 */
package com.soldavex.scanbar.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.soldavex.scanbar.R
import com.soldavex.scanbar.ui.screens.CameraPreview

/**
 * 页内扫码层：相机预览识别到的第一个条码交给 onCodeScanned
 */
@Composable
fun BarcodeScanner(onCodeScanned: (String) -> Unit, onClose: () -> Unit) {
    // Lives as long as this scanner stays in composition, so a new scanner starts unset again.
    var handedBack by remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxSize()) {
        CameraPreview(
            onBarcodeScanned = { code, _ ->
                if (!handedBack) {
                    // Set before calling back, so any later detection in this scanner's life is
                    // ignored even if the caller keeps it open.
                    handedBack = true
                    onCodeScanned(code)
                }
            },
            flashLightOn = false,
            barcodeRect = null,
            barcodeValue = null,
            zoomState = 1f,
            modifier = Modifier.fillMaxSize()
        )
        // Drawn after the preview, so it sits on top; onClose is passed through unchanged.
        FloatingActionButton(onClick = onClose, modifier = Modifier.padding(16.dp).align(Alignment.TopEnd)) {
            Icon(painter = painterResource(R.drawable.ic_close), contentDescription = "Cancel")
        }
    }
}
