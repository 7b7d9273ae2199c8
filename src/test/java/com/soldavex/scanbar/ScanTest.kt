/*
 * Tests the scan screens under Robolectric inside a Compose rule. ScanArea lays out the scan
 * routes, and open() writes the scan settings and the camera permission before it composes them.
 * Codes are then fed in by hand: detect() calls the callback stored in the PreviewView's tag, and
 * hmsScan() calls the RemoteView's result callback. Each test checks which route is current and
 * what text is shown afterwards. The nav controller is set during setContent, and GLOBAL_SCAN_CODE
 * is global state that every test starts from empty.
 */
package com.soldavex.scanbar

import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.camera.view.PreviewView
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.soldavex.scanbar.api.server.PriceSheetItem
import com.soldavex.scanbar.api.server.ProdLibService
import com.soldavex.scanbar.ui.MyScreens
import com.soldavex.scanbar.ui.screens.GLOBAL_SCAN_CODE
import com.soldavex.scanbar.ui.screens.GoodsEditScreen
import com.soldavex.scanbar.ui.screens.HWScanScreen
import com.soldavex.scanbar.ui.screens.ScanConfigSettingsManager
import com.soldavex.scanbar.ui.screens.ScanInventoryScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The scan-area routes as MainActivity's NavHost joins them. */
@Composable
internal fun ScanArea(nav: NavHostController, start: String) {
    // The caller picks the start destination, so a test can open any scan screen directly without
    // passing through the toolbox.
    NavHost(nav, start) {
        composable(MyScreens.Toolbox.route) { ToolboxRoute(nav)(it) }
        composable(MyScreens.ScanCode.route) { MLKitBarcodeRoute(nav)(it) }
        composable(MyScreens.HWScanCode.route) { HWScanScreen(nav) }
        composable(MyScreens.ScanDecode.route) { ScanDecodeRoute(nav)(it) }
        composable(MyScreens.ScanVerification.route) { ScanVerificationRoute(nav)(it) }
        composable(MyScreens.ScanInventory.route) { ScanInventoryScreen(nav) }
        composable(MyScreens.GoodsEditPanel.route) {
            // A missing "goods" argument becomes "0" and a missing "scanBarCode" becomes "", so
            // the edit screen never receives null.
            GoodsEditScreen(nav, it.arguments?.getString("goods") ?: "0", it.arguments?.getString("scanBarCode") ?: "")
        }
        composable(MyScreens.PackagingScreen.route) { PackagingListRoute(nav).invoke(it) }
        composable(MyScreens.ProdLibScreen.route) { ProdLibRoute(nav).invoke(it) }
    }
}

/** Puts a product into the store's library through the app's own service. */
internal fun knownProduct(code: String, name: String, size: String) = runBlocking {
    // Only the code, name and size change between calls; every other constructor argument is
    // fixed. runBlocking returns only after the save finishes, so the product is already in the
    // library when a screen looks it up.
    ProdLibService.savePriceItem(PriceSheetItem("", code, 1f, "", 0, "A-01", "厂家甲", name, 0, "", 0, 3f, 3f, 0, "", size, ""))
}

/** All views of a type under a root. */
internal inline fun <reified T : View> View.find(): List<T> = allViews().filterIsInstance<T>()

/**
 * Walks the tree depth-first and lists each parent before its children. A view that is not a
 * ViewGroup yields a list holding only itself.
 */
internal fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allViews() } } ?: emptyList())

@RunWith(AndroidJUnit4::class)
class ScanTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<ComponentActivity>()
    // Robolectric's application, used for the settings, the permission shadow and the clipboard.
    private val app: Application = ApplicationProvider.getApplicationContext()
    // Assigned only inside open()'s setContent, so calling route() before open() throws.
    private lateinit var nav: NavHostController

    @Before
    fun setUp() {
        // GLOBAL_SCAN_CODE is shared across screens and tests, so it is cleared here to keep one
        // test's code out of the next.
        loginAs("scan-user")
        GLOBAL_SCAN_CODE = ""
    }

    private fun open(start: String, auto: Boolean = true, alternative: Boolean = false, grant: Boolean = true) {
        // The settings are written before setContent, so the screens already see them on their
        // first composition.
        ScanConfigSettingsManager(app).apply { isAutoScanEnabled = auto; isAlternativeScanEnabled = alternative }
        // With grant = false the permission stays missing, and the screen has to ask for it.
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        composeRule.setContent { nav = rememberNavController().also { ScanArea(it, start) } }
    }

    // Null until the NavHost has a current destination.
    private fun route() = nav.currentDestination?.route

    /** Plays ML Kit's detector: the codes found in one frame go to the screen's onBarcodeScanned. */
    @Suppress("UNCHECKED_CAST")
    private fun detect(vararg codes: String) {
        composeRule.waitForIdle()
        // single() fails unless exactly one PreviewView is on screen, so the camera screen must
        // already be open.
        val preview = composeRule.activity.window.decorView.find<PreviewView>().single()
        // The tag is cast to a (String, Rect) callback and called once per code, in order, all
        // with the same box. The call runs on the UI thread because the callback changes screen
        // state.
        composeRule.runOnUiThread { codes.forEach { (preview.tag as (String, Rect) -> Unit)(it, Rect(10, 10, 90, 40)) } }
        composeRule.waitForIdle()
    }

    /** Plays HMS Scan Kit's scanner through the result callback the screen gave the RemoteView: the code in two frames in a row. */
    private fun hmsScan(code: String) {
        composeRule.waitForIdle()
        // The !! fails if the screen never set a result callback on its RemoteView.
        val view = composeRule.activity.window.decorView.find<RemoteView>().single()
        composeRule.runOnUiThread { repeat(2) { view.resultCallback!!.onResult(arrayOf(HmsScan(code, Rect(0, 0, 50, 20)))) } }
        composeRule.waitForIdle()
    }

    @Test
    fun cameraScanAsksPermissionAndWaitsForTheManualButtonWhenAutoScanIsOff() {
        // Auto scan is off and the camera permission is not granted, so pressing the scan button
        // has to raise a permission request.
        open(MyScreens.ScanDecode.route, auto = false, grant = false)
        composeRule.onNodeWithText("扫码").performClick()
        composeRule.waitForIdle()
        // Robolectric records the last permission request, and its request code is needed to
        // answer it.
        val request = shadowOf(composeRule.activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        // The permission is granted in the shadow before the result arrives, so a later permission
        // check agrees with the result. The result value 0 is PackageManager.PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        composeRule.runOnUiThread {
            composeRule.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        }
        // Auto scan is off, so a detection alone does not leave the camera screen; the route is
        // still ScanCode afterwards.
        detect("6901234567892")
        assertEquals(MyScreens.ScanCode.route, route())
        // The flashlight and zoom buttons are only clicked, not checked; only the manual Scan
        // press sends the code back to ScanDecode.
        composeRule.onNodeWithContentDescription("Flashlight").performClick()
        composeRule.onNodeWithContentDescription("Zoom In").performClick()
        composeRule.onNodeWithContentDescription("Zoom Out").performClick()
        composeRule.onNodeWithContentDescription("Scan").performClick()
        composeRule.onNodeWithText("6901234567892").assertExists()
        assertEquals(MyScreens.ScanDecode.route, route())
    }

    @Test
    fun severalCodesInOneFramePopOnlyTheScanScreen() {
        open(MyScreens.Toolbox.route)
        composeRule.onNodeWithText("扫码解码").performClick()
        composeRule.onNodeWithText("扫码").performClick()
        // Two codes arrive in a single frame, yet the route ends on ScanDecode rather than going
        // back to Toolbox, and the first code is the one shown.
        detect("6901234567892", "6909999999999")
        assertEquals(MyScreens.ScanDecode.route, route())
        composeRule.onNodeWithText("6901234567892").assertExists()
    }

    @Test
    fun decodedCodeIsCopiedToTheClipboard() {
        open(MyScreens.ScanDecode.route)
        composeRule.onNodeWithText("扫码").performClick()
        // A URL is used so that text with punctuation survives the copy unchanged.
        detect("https://example.com/a?b=1")
        composeRule.onNodeWithContentDescription("复制").performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // primaryClip!! fails if the copy button put nothing on the clipboard.
        assertEquals("https://example.com/a?b=1", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun cancelFromTheCameraScanHandsBackNothing() {
        open(MyScreens.ScanDecode.route)
        composeRule.onNodeWithText("扫码").performClick()
        composeRule.onNodeWithContentDescription("Cancel").performClick()
        composeRule.waitForIdle()
        // After a cancel the code stays empty and no copy button appears, so that button is only
        // shown once there is a code.
        assertEquals(MyScreens.ScanDecode.route, route())
        assertEquals("", GLOBAL_SCAN_CODE)
        composeRule.onNodeWithContentDescription("复制").assertDoesNotExist()
    }

    @Test
    fun alternativeScannerHandsBackThroughTheHmsCallback() {
        // With the alternative scanner turned on, the same scan button leads to the HMS route
        // instead of the ML Kit one.
        open(MyScreens.ScanDecode.route, alternative = true)
        composeRule.onNodeWithText("扫码").performClick()
        composeRule.waitForIdle()
        assertEquals(MyScreens.HWScanCode.route, route())
        hmsScan("6901234567892")
        assertEquals(MyScreens.ScanDecode.route, route())
        composeRule.onNodeWithText("6901234567892").assertExists()
    }

    @Test
    fun cancelFromTheAlternativeScannerHandsBackNothing() {
        open(MyScreens.ScanDecode.route, alternative = true)
        composeRule.onNodeWithText("扫码").performClick()
        composeRule.onNodeWithContentDescription("Cancel").performClick()
        composeRule.waitForIdle()
        assertEquals(MyScreens.ScanDecode.route, route())
        composeRule.onNodeWithContentDescription("复制").assertDoesNotExist()
    }

    @Test
    fun toolboxTilesOpenTheirRoutes() {
        open(MyScreens.Toolbox.route)
        // Each tile title is paired with the route it should open.
        val tiles = listOf(
            "商品库" to MyScreens.ProdLibScreen.route, "包装库" to MyScreens.PackagingScreen.route,
            "扫码解码" to MyScreens.ScanDecode.route, "扫码校验" to MyScreens.ScanVerification.route,
            "本地商品" to MyScreens.ScanInventory.route
        )
        for ((title, target) in tiles) {
            composeRule.onNodeWithText(title).performClick()
            composeRule.waitForIdle()
            assertEquals(target, route())
            // Going back to Toolbox after each tile keeps the next tile on screen and clickable.
            composeRule.runOnUiThread { nav.popBackStack() }
            composeRule.waitForIdle()
        }
    }

    @Test
    fun verificationNamesAKnownCodeAndWarnsOfAnUnknownOne() {
        knownProduct("6901234567892", "可口可乐330ml", "330ml")
        val played = mutableListOf<DataSource>()
        // Each clip the app opens is recorded and reported as 100 ms long, so played lists every
        // sound the app played, in order.
        ShadowMediaPlayer.setMediaInfoProvider { source -> played += source; ShadowMediaPlayer.MediaInfo(100, 0) }
        open(MyScreens.ScanVerification.route)
        composeRule.onNodeWithText("扫码").performClick()
        detect("6901234567892")
        // The lookup is asynchronous, so the test waits. The shown line is the code, two spaces,
        // then the product name.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithTextCount("6901234567892  可口可乐330ml") > 0 }
        composeRule.onNodeWithText("扫码").performClick()
        detect("6900000000000")
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithTextCount("6900000000000  未知条码") > 0 }
        // The list must hold exactly one entry, the unknown-code warning; the known code played
        // nothing.
        assertEquals(listOf(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.warning_unknown_code}")), played)
    }
}
