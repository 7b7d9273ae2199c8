/*
 * Tests how the statistics screen sorts expected lines into shortage, surplus, normal and pending.
 * It also tests that syncing the counted lines follows edits and deletions. Lines are imported
 * with DpdTest and counted through PDBDetailsServer. show() composes the screen and waits until a
 * pending count is visible. Both caches are cleared first, so no earlier bill's data appears.
 */
package com.soldavex.scanbar

import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.soldavex.scanbar.api.server.Bill
import com.soldavex.scanbar.api.server.PDBBillServer
import com.soldavex.scanbar.api.server.PDBDetailsServer
import com.soldavex.scanbar.ui.screens.PDBStatisticsScreen
import com.soldavex.scanbar.utils.CacheHelperForDPD
import com.soldavex.scanbar.utils.CacheHelperForPDD
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Statistics: counted lines against expected lines, in four sections with counts, progress and shares. */
@RunWith(AndroidJUnit4::class)
class StatisticsTest {
    @get:Rule
    val composeRule = contentComposeRule()

    @Before
    fun setUp() {
        loginAs("statistics-user")
        // Both caches are cleared so that figures from an earlier test's bill do not appear on
        // this screen.
        CacheHelperForDPD.clearCache()
        CacheHelperForPDD.clearCache()
    }

    @Test
    fun statisticsShowShortageSurplusNormalAndPending() {
        val bill = newBill()
        DpdTest.importLines(bill.wait_bill_id, DpdTest.FOUR_LINES)
        count(bill, "6901000000001", "可乐", 8)      // 10 expected: short
        count(bill, "6901000000002", "雪碧", 6)      // 5 expected: over
        count(bill, "6909999999999", "口香糖", 1)    // not expected
        show(bill)
        // There are four expected lines: one short, one over and two not counted. 2 of 4 counted
        // gives 50.0%, and 1 shortage out of 2 counted gives 50.0%. The gum is counted but not
        // expected, so it falls in no section.
        assertShown("盘亏 1", "盘盈 1", "正常 0", "待盘 2", "已盘 50.0%", "未盘 50.0%", "盘亏 50.0%", "盘盈 50.0%", "正常 0.0%")
    }

    @Test
    fun classificationSumsABarcodesRecordsAndMatchesCodelessLinesByName() {
        val bill = newBill()
        DpdTest.importLines(bill.wait_bill_id, listOf(
            listOf("6901000000001", "可乐", "3", "5"),   // 2 + 4 counted on two lines: surplus
            listOf("6901000000002", "雪碧", "4", "3"),   // 3 counted: normal
            listOf("", "散装糖", "5", "2"),               // not counted: pending
            listOf("", "散装米", "6", "4"),               // 1 counted under a code of its own: shortage
        ))
        count(bill, "6901000000001", "可乐", 2)
        count(bill, "6901000000001", "可乐", 4)
        count(bill, "6901000000002", "雪碧", 3)
        count(bill, "2000000000001", "散装米", 1)
        show(bill)
        // The stock column (the fourth) is the expected amount. Cola's 2 + 4 = 6 against 5 is
        // surplus, shown as "+1"; sprite's 3 against 3 is normal. Rice, a line without a code, is
        // matched by name, and 1 against 4 is shortage; candy is pending. That gives 3 of 4
        // counted, 75.0%, and 1 of 3 short, 33.3%.
        assertShown("盘亏 1", "盘盈 1", "正常 1", "待盘 1", "已盘 75.0%", "盘亏 33.3%", "+1")
        // Section totals add the stock, not the shelf number.
        for (total in listOf(4, 5, 3, 2)) composeRule.onNodeWithText("合计: 1 种商品，共计 $total 件").assertExists()
    }

    @Test
    fun countedLinesSyncReplacesEditedAndDropsDeletedLines() {
        val bill = newBill()
        val cola = count(bill, "6901000000001", "可乐", 2)
        val sprite = count(bill, "6901000000002", "雪碧", 3)
        assertEquals(listOf("2", "3"), counted(bill))
        runBlocking { PDBDetailsServer.updateCheckItem(bill.main_id, cola, "5", "", "", "0") }
        // After the edit the line order is not relied on, so the counts are sorted before
        // comparing.
        assertEquals(listOf("5", "3"), counted(bill).sorted().reversed())
        runBlocking { PDBDetailsServer.deleteDoingRecordByID(bill.main_id, sprite) }
        // The deleted line must be gone from the cache after the next sync.
        assertEquals(listOf("5"), counted(bill))
    }

    /**
     * nanoTime makes each bill name unique.
     */
    private fun newBill(): Bill = runBlocking { PDBBillServer.createBill("统计${System.nanoTime()}") }

    /** Records a counted line and answers its id. */
    private fun count(bill: Bill, code: String, name: String, quantity: Int): String {
        val result = runBlocking { PDBDetailsServer.addDoingRecord(bill.main_id, code, name, "", quantity.toString(), "", false, "0") }
        // Any error_code other than "200" throws, with the whole result map as the message.
        check(result["error_code"] == "200") { result }
        return result["data"] as String
    }

    /** The counts of the counted lines the app's cache holds for the bill after a sync. */
    private fun counted(bill: Bill) = runBlocking { CacheHelperForPDD.getCurrentPDD(bill.main_id) }!!.data.orEmpty().map { it.checkcount }

    private fun show(bill: Bill) {
        composeRule.setContent { PDBStatisticsScreen(rememberNavController(), bill.main_id, bill.wait_bill_id) }
        // Both tests leave at least one line pending. While "待盘 0" is still shown, the expected
        // lines have not loaded, so the wait also requires that it is gone.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithTextCount("待盘 ") > 0 && composeRule.onAllNodesWithTextCount("待盘 0") == 0 }
    }

    private fun assertShown(vararg texts: String) = texts.forEach { composeRule.onNodeWithText(it).assertExists() }
}
