/*
 * Covers the local goods list in two ways: GoodsDao round trips, and UI flows on ScanArea at the
 * scan-inventory route inside a ComponentActivity launched by ActivityScenario.
 * createEmptyComposeRule works on whatever activity openList launched. openList closes the
 * previous activity first, so calling it again acts like reopening the app, and what shows
 * afterwards has to come from the database. setUp pins the default time zone, resets
 * GLOBAL_SCAN_CODE, turns auto scan on and grants camera permission before any screen opens.
 * tearDown closes the activity and restores the zone. saved reads through a new DAO and helper,
 * not through the screen.
 */
package com.soldavex.scanbar

import android.Manifest
import android.app.Application
import android.graphics.Rect
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.camera.view.PreviewView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.soldavex.scanbar.data.Goods
import com.soldavex.scanbar.database.GoodsDao
import com.soldavex.scanbar.database.InventoryDatabaseHelper
import com.soldavex.scanbar.ui.MyScreens
import com.soldavex.scanbar.ui.screens.GLOBAL_SCAN_CODE
import com.soldavex.scanbar.ui.screens.ScanConfigSettingsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.TimeZone

/** The local goods list (scan inventory), its editor and the on-device database, in a GMT+08:00 zone. */
@RunWith(AndroidJUnit4::class)
class GoodsTest {
    @get:Rule
    val composeRule = createEmptyComposeRule()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Captured when the test instance is built, before setUp changes it, so that tearDown can
     * restore it.
     */
    private val zone = TimeZone.getDefault()
    private var scenario: ActivityScenario<ComponentActivity>? = null

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"))
        loginAs("goods-user")
        // The variable is global and outlives each test instance, so it is reset to empty before
        // every test.
        GLOBAL_SCAN_CODE = ""
        ScanConfigSettingsManager(app).isAutoScanEnabled = true
        // Granted through the Robolectric shadow. The scan test needs the camera PreviewView to be
        // present in the view tree after pressing 扫码.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() {
        scenario?.close()
        TimeZone.setDefault(zone)
    }

    /** Opens the app on the local goods list (a fresh activity each time, as a restart does). */
    private fun openList() {
        scenario?.close()
        // onActivity runs on the new activity before waitForIdle, so the content is set before the
        // rule looks for nodes.
        scenario = ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent { ScanArea(rememberNavController(), MyScreens.ScanInventory.route) }
        }
        composeRule.waitForIdle()
    }

    private fun field(label: String) = composeRule.onNode(hasSetTextAction() and hasText(label))

    /**
     * single throws unless exactly one stored row has the name. The quantity is asserted before
     * the row is returned for further checks.
     */
    private fun saved(name: String, quantity: Int) = GoodsDao(InventoryDatabaseHelper(app)).getAllGoods().single { it.name == name }.also {
        assertEquals(quantity, it.quantity)
    }

    @Test
    fun goodsRowRoundTripsWithDateAndImage() {
        val dao = GoodsDao(InventoryDatabaseHelper(app))
        // 1_700_000_000_123 ms has a nonzero millisecond part, so the equality below shows that
        // the milliseconds survive storage.
        val time = Date(1_700_000_000_123)
        // The URI contains a space and non-ASCII characters. It must come back equal and still
        // carry the content scheme.
        val image = Uri.parse("content://com.soldavex.scanbar.fileprovider/images/可乐 1.jpg")
        assertTrue(dao.insertGoods(Goods(name = "可乐", barcode = "6901", quantity = 2, operationTime = time, operator = "店长", location = "A-01", imageUri = image)))
        // Read through a new DAO and helper, not the instance that did the insert.
        val row = GoodsDao(InventoryDatabaseHelper(app)).getAllGoods().single()
        assertEquals(time, row.operationTime)
        assertEquals(image, row.imageUri)
        assertEquals("content", row.imageUri!!.scheme)
    }

    @Test
    fun scannedKnownCodeIsLookedUpAndSaved() {
        knownProduct("6901234567892", "可口可乐330ml", "330ml")
        openList()
        composeRule.onNodeWithText("扫码").performClick()
        composeRule.waitForIdle()
        scenario!!.onActivity { activity ->
            @Suppress("UNCHECKED_CAST")
            val detector = activity.window.decorView.find<PreviewView>().single().tag as (String, Rect) -> Unit
            // Calling it plays a detection of the barcode with an empty box.
            detector("6901234567892", Rect())
        }
        // The lookup answer is awaited through its size text before the name is asserted.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithTextCount("330ml") > 0 }
        composeRule.onNodeWithText("可口可乐330ml").assertExists()
        field("数量").performTextReplacement("3")
        // The save button may sit below the visible area, so it is scrolled into view before the
        // click.
        composeRule.onNodeWithText("保存").performScrollTo().performClick()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithTextCount("数量：3") > 0 }
        assertEquals("6901234567892", saved("可口可乐330ml", 3).barcode)
    }

    @Test
    fun goodsAddedByHandIsKeptAfterReopening() {
        openList()
        composeRule.onNodeWithText("添加").performClick()
        composeRule.waitForIdle()
        field("品名").performTextInput("手写商品")
        field("数量").performTextReplacement("2")
        composeRule.onNodeWithText("保存").performScrollTo().performClick()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithTextCount("手写商品") > 0 }
        // A new activity, so the row shown after this can only come from the database.
        openList()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithTextCount("手写商品") > 0 }
        composeRule.onNodeWithText("数量：2").assertExists()
    }

    @Test
    fun editingChangesTheQuantity() {
        GoodsDao(InventoryDatabaseHelper(app)).insertGoods(Goods(name = "饼干", barcode = "6902", quantity = 3, operator = "店长", location = "B-02"))
        openList()
        composeRule.onNodeWithContentDescription("编辑").performClick()
        composeRule.waitForIdle()
        composeRule.onNodeWithText("编辑商品").assertExists()
        field("数量").performTextReplacement("7")
        composeRule.onNodeWithText("保存").performScrollTo().performClick()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithTextCount("数量：7") > 0 }
        // Only the quantity was edited, so the location B-02 set at insert must survive the save.
        assertEquals("B-02", saved("饼干", 7).location)
    }

    @Test
    fun deletingAsksForConfirmation() {
        GoodsDao(InventoryDatabaseHelper(app)).insertGoods(Goods(name = "牛奶", barcode = "6903", quantity = 1, operator = "店长", location = ""))
        openList()
        composeRule.onNodeWithContentDescription("删除").performClick()
        // Cancelling must leave the row in place.
        composeRule.onNodeWithText("取消").performClick()
        composeRule.onNodeWithText("牛奶").assertExists()
        composeRule.onNodeWithContentDescription("删除").performClick()
        // This 删除 is the dialog's text button; the earlier one was the row icon's content
        // description.
        composeRule.onNodeWithText("删除").performClick()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithTextCount("牛奶") == 0 }
        assertTrue(GoodsDao(InventoryDatabaseHelper(app)).getAllGoods().isEmpty())
    }
}
