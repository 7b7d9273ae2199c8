/*
 * Drives the expected-lines screen and the sync beneath it with Robolectric and the Compose test
 * rule. Each test takes its own wait id from newWaitId and writes rows into the served template
 * with xls. The rows then reach the server in one of two ways: importLines imports them directly,
 * or showDpd hands the file to the screen through a fake activity result registry. lines reads
 * back, as barcode-to-stock pairs, what CacheHelperForDPD holds for a wait id, so the sync tests
 * can assert without the UI. setUp runs loginAs and then clears both cache helpers before each
 * test imports anything.
 */
package com.soldavex.scanbar

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.api.server.PDBDetailsServer
import com.soldavex.scanbar.ui.screens.DPDScreen
import com.soldavex.scanbar.utils.CacheHelperForDPD
import com.soldavex.scanbar.utils.CacheHelperForPDD
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.UUID

/** Expected lines (待盘单): template, import through the file picker, the list, clearing, and the sync they rest on. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1200dp") // the four lines and the tips below them fit on screen
class DpdTest {
    @get:Rule
    val composeRule = contentComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // The order is loginAs first, then both cache clears, all before the test's first import.
        loginAs("dpd-user")
        CacheHelperForDPD.clearCache()
        CacheHelperForPDD.clearCache()
    }

    @Test
    fun templateDownloadOpensTheTemplateWithTheImportHeader() {
        showDpd(newWaitId())
        composeRule.onNodeWithContentDescription("下载模板").performClick()
        composeRule.waitForIdle()
        // Robolectric records started activities instead of launching them. nextStartedActivity
        // hands back the one the template button fired, or null if there was none, which would
        // fail on intent.action.
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.ms-excel", intent.type)
        // The intent data is a URL the test fetches itself. Row 0 of the first sheet is the header
        // that xls keeps, writing its data rows below it.
        val header = HSSFWorkbook(download(intent.data.toString()).inputStream()).getSheetAt(0).getRow(0)
        assertEquals(listOf("条码", "商品名称", "货架号", "库存数量"), (0..3).map { header.getCell(it).stringCellValue })
    }

    @Test
    fun importThroughTheFilePickerShowsTheLines() {
        val file = xls(FOUR_LINES)
        showDpd(newWaitId(), picked = Uri.fromFile(file))
        // Before the picker is used, the count reads 0. The upload click launches through the fake
        // registry, which answers at once with the picked file.
        composeRule.onNodeWithText("共导入0条数据").assertExists()
        composeRule.onNodeWithContentDescription("上传文件").performClick()
        // The import finishes asynchronously, so the test polls for up to 10 seconds for the count
        // to reach 4.
        composeRule.waitUntil(10_000) { hasText("共导入4条数据") }
        // A row shows the name followed directly by the barcode as one text, here from the fourth
        // line.
        composeRule.onNodeWithText("鸡蛋6901000000004").assertExists()
    }

    @Test
    fun expectedLinesOfTheBillAreListed() {
        val waitId = newWaitId()
        importLines(waitId, FOUR_LINES)
        showDpd(waitId)
        composeRule.waitUntil(10_000) { hasText("共导入4条数据") }
        // Each line shows as name plus barcode, e.g. 可乐6901000000001. The shelf A-03 and the stock
        // 12 checked below both come from the third line.
        for (line in FOUR_LINES) composeRule.onNodeWithText(line[1] + line[0]).assertExists()
        composeRule.onNodeWithText("A-03").assertExists()
        composeRule.onNodeWithText("12").assertExists()
    }

    @Test
    fun clearingAsksThenEmptiesTheList() {
        val waitId = newWaitId()
        importLines(waitId, FOUR_LINES)
        showDpd(waitId)
        composeRule.waitUntil(10_000) { hasText("共导入4条数据") }
        composeRule.onNodeWithContentDescription("清空").performClick()
        // substring = true matches the prompt even if the dialog text continues after it.
        composeRule.onNodeWithText("确定要清空所有待盘单数据吗", substring = true).assertExists()
        composeRule.onNodeWithText("确定").performClick()
        composeRule.waitUntil(10_000) { hasText("共导入0条数据") }
        composeRule.onNodeWithText("---无数据---").assertExists()
    }

    @Test
    fun syncReplacesChangedLinesAndDropsRemovedOnes() {
        val waitId = newWaitId()
        importLines(waitId, FOUR_LINES)
        assertEquals(4, lines(waitId).size)
        // Re-import: one stock changed, one line gone.
        val changed = FOUR_LINES.take(3).map { if (it[0] == "6901000000001") listOf(it[0], it[1], it[2], "7") else it }
        importLines(waitId, changed)
        // The expected set is (…001, 7), (…002, 5), (…003, 12). A set comparison ignores order, so
        // the size check on the next line is what rules out duplicate pairs.
        assertEquals(changed.map { it[0] to it[3].toInt() }.toSet(), lines(waitId).toSet())
        assertEquals(3, lines(waitId).size)
        // After the server-side clean, the cache read must give an empty list. orEmpty in lines
        // turns null data into an empty list, but a null cache object still fails on !!.
        runBlocking { PDBDetailsServer.cleanWaitingBill(waitId) }
        assertEquals(emptyList<Pair<String, Int>>(), lines(waitId))
    }

    @Test
    fun switchingBillsDoesNotMixTheirLines() {
        val first = newWaitId()
        val second = newWaitId()
        importLines(first, FOUR_LINES.take(2))
        importLines(second, FOUR_LINES.drop(3))
        val firstLines = lines(first)
        assertEquals(listOf("6901000000004" to 2), lines(second))
        assertEquals(firstLines, lines(first))
        assertEquals(2, firstLines.size)
    }

    /**
     * Counts the nodes showing the text, for use inside waitUntil.
     */
    private fun hasText(text: String) = composeRule.onAllNodesWithTextCount(text) > 0

    private fun showDpd(waitId: String, picked: Uri? = null) {
        // Plays the system file picker: every launch is answered with the picked file.
        val owner = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    // Every launch is answered immediately with picked, whatever the contract or
                    // input. With picked left null, the screen receives a null result.
                    dispatchResult(requestCode, picked)
                }
            }
        }
        composeRule.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) {
                DPDScreen(rememberNavController(), "m$waitId", waitId)
            }
        }
    }

    companion object {
        val FOUR_LINES = listOf(
            listOf("6901000000001", "可乐", "A-01", "10"),
            listOf("6901000000002", "雪碧", "A-02", "5"),
            listOf("6901000000003", "牛奶", "A-03", "12"),
            listOf("6901000000004", "鸡蛋", "B-01", "2"),
        )

        /**
         * Eight characters of a random UUID, so each test, and each of the two bills in
         * switchingBillsDoesNotMixTheirLines, works on its own id.
         */
        fun newWaitId() = UUID.randomUUID().toString().take(8)

        /**
         * A blocking OkHttp call on the shared client. use closes the response, and body!! throws
         * if the response has no body.
         */
        fun download(url: String): ByteArray =
            NetworkClient.client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

        /** The served template, filled with the given rows (barcode, name, location, stock), as a file. */
        fun xls(rows: List<List<String>>): File {
            // Starts from the served template so that the header row is the server's own, with
            // data rows written from row 1.
            val book = HSSFWorkbook(download(PDBDetailsServer.TemplateUrl).inputStream())
            val sheet = book.getSheetAt(0)
            rows.forEachIndexed { r, cells ->
                val row = sheet.createRow(r + 1)
                // Column 3, the stock, is written as a number (for example "10" becomes 10.0). The
                // other cells stay text.
                cells.forEachIndexed { c, v -> if (c == 3) row.createCell(c).setCellValue(v.toDouble()) else row.createCell(c).setCellValue(v) }
            }
            val context: Context = ApplicationProvider.getApplicationContext()
            // A random file name in the cache dir keeps repeated calls, such as the re-import in
            // the sync test, from overwriting each other.
            return File(context.cacheDir, "dpd-${UUID.randomUUID()}.xls").also { f -> f.outputStream().use { book.write(it) } }
        }

        fun importLines(waitId: String, rows: List<List<String>>) {
            val response = runBlocking { PDBDetailsServer.importDPDFile(ApplicationProvider.getApplicationContext(), Uri.fromFile(xls(rows)), waitId) }
            // The failure message is the server's msg; the test passes only when error_code is
            // "200".
            assertEquals(response.msg, "200", response.error_code)
        }

        /** The expected lines the app's cache holds for the bill after a sync: barcode to stock. */
        fun lines(waitId: String) = runBlocking { CacheHelperForDPD.getCurrentDPD(waitId) }!!.data.orEmpty()
            .map { it.goodscode to (it.stockcount ?: 0) }
    }
}
