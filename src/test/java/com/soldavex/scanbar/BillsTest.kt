/*
 * Exercises the stock-take bill screens in a bare ComponentActivity, mounting only the bill routes
 * through BillArea. BillScreens owns the compose rule and gives each test a new logged-in user. It
 * also resets the global scan code, GlobalData.IR and the scan settings before each test. Its
 * helpers seed bills and lines through PDBBillServer and PDBDetailsServer, and they read the
 * stored lines straight from stubs.server.bills. BillsTest runs effects in an empty coroutine
 * context, while BillLineEditorTest passes Dispatchers.Main. Most tests seed data first, then
 * drive the UI, and then check both the screen and the backend's records.
 */
package com.soldavex.scanbar

import android.app.Application
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.soldavex.scanbar.api.server.Bill
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.api.server.PDBBillServer
import com.soldavex.scanbar.api.server.PDBDetailsServer
import com.soldavex.scanbar.ui.MyScreens
import com.soldavex.scanbar.ui.screens.GLOBAL_SCAN_CODE
import com.soldavex.scanbar.ui.screens.PDBDetailsViewModel
import com.soldavex.scanbar.ui.screens.ScanConfigSettingsManager
import com.soldavex.scanbar.utils.GlobalData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import stubs.server.DoingLine
import stubs.server.PackEntry
import stubs.server.bills
import stubs.server.packagings
import java.math.BigDecimal
import java.util.Date
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** The stock-take routes as MainActivity's NavHost joins them (scan screens stand in as a text). */
@Composable
internal fun BillArea(nav: NavHostController, start: String) {
    // The caller picks the start destination. show always passes BillList, so every other route is
    // pushed on top of the list with a back stack beneath it.
    NavHost(nav, start) {
        composable(MyScreens.BillList.route) { PdbBillListRoute(nav).invoke(it) }
        composable(MyScreens.PDBDetails.route) { PdbDetailsRoute(nav).invoke(it) }
        composable(MyScreens.PDBItemManuAddScreen.route) { PDBItemManuAddRoute(nav)(it) }
        composable(MyScreens.PDSettingsScreen.route) { PDSettingsRoute(nav)(it) }
        composable(MyScreens.InviteMemberScreen.route) { InviteMemberRoute(nav).invoke(it) }
        // The two scan routes show plain text, so tests can assert that navigation reached them
        // without running the real scan screens.
        composable(MyScreens.ScanCode.route) { Text("scan") }
        composable(MyScreens.HWScanCode.route) { Text("scan HW") }
    }
}

/** The bill screens against the stand-in, with the helpers the tests share. */
@OptIn(ExperimentalTestApi::class)
abstract class BillScreens(effects: CoroutineContext) {
    /**
     * The context passed here is the one the rule uses for effects launched from compositions,
     * which is why the two test classes differ only in this argument.
     */
    @get:Rule
    val composeRule = createAndroidComposeRule<ComponentActivity>(effects)
    /**
     * nav is only set inside setContent, so calling route() before show() throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var nav: NavHostController
    protected val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // A random suffix gives each test its own user, so getBillList in
        // createdBillsAreListedWithTheirSwitches sees only the two bills that test created.
        loginAs("bills-" + UUID.randomUUID())
        // A non-empty GLOBAL_SCAN_CODE sends the details screen straight to the line editor, as
        // aScannedCodeOpensTheLineEditorAndTheSavedLineIsListed shows. Clearing it keeps every
        // other test on the details screen.
        GLOBAL_SCAN_CODE = ""
        GlobalData.IR.apply { name = ""; location = ""; remark = ""; price = "" }
        // commit writes synchronously, so the settings are cleared before any screen reads them.
        ScanConfigSettingsManager(app).sharedPreferences.edit().clear().commit()
    }

    protected fun show(route: String = MyScreens.BillList.route) {
        // show(createRoute(id, waitId)) first composes the list and then navigates to the details
        // screen, so popping the details screen returns to the list.
        composeRule.setContent { nav = rememberNavController().also { BillArea(it, MyScreens.BillList.route) } }
        // The navigation call is made on the UI thread.
        if (route != MyScreens.BillList.route) composeRule.runOnUiThread { nav.navigate(route) }
        composeRule.waitForIdle()
    }

    protected fun open(bill: Bill) = show(MyScreens.PDBDetails.createRoute(bill.main_id, bill.wait_bill_id))
    protected fun newBill(name: String = "盘点单") = runBlocking { PDBBillServer.createBill(name, isMerge = false) }
    /**
     * Every seeded line gets location A-01, which the export assertions expect in the third
     * column.
     */
    protected fun addLine(bill: Bill, code: String, name: String, count: String = "1") =
        runBlocking { PDBDetailsServer.addDoingRecord(bill.main_id, code, name, "A-01", count, "", false, "") }
    /**
     * This reads the backend's own record of the bill's lines, not the API. first throws if no
     * bill has that main_id.
     */
    protected fun lines(bill: Bill) = bills.first { it.mainId == bill.main_id }.lines
    protected fun waitText(text: String) = composeRule.waitUntil(10_000) { composeRule.onAllNodesWithTextCount(text) > 0 }
    /** Back on the details screen (the editor popped) with the text in its list. */
    protected fun waitListed(text: String) =
        composeRule.waitUntil(10_000) {
            // Idling the main looper on each poll lets work posted there, such as the editor's
            // Toast and back-stack pop, run before the route is checked again.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            route() == MyScreens.PDBDetails.route && listed(text)
        }
    protected fun listed(text: String) = composeRule.onAllNodesWithTextCount(text) > 0
    protected fun route() = nav.currentDestination?.route

    /**
     * switches lists the indexes of toggleable nodes to flip. createInDialog("二月盘点", 1) flips the
     * second switch, which the backend then reports as is_scan_only_prodlib true.
     */
    protected fun createInDialog(name: String, vararg switches: Int) {
        composeRule.onNodeWithContentDescription("新建盘点单").performClick()
        composeRule.onNode(hasSetTextAction()).performTextInput(name)
        for (i in switches) composeRule.onAllNodes(isToggleable())[i].performClick()
        composeRule.onNodeWithText("确定").performClick()
        // Waiting for the text field to disappear makes sure the dialog has closed before the next
        // step or the next dialog.
        waitDialogClosed()
    }

    protected fun waitDialogClosed() =
        composeRule.waitUntil(10_000) { composeRule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }

}

/** Bills (盘点单) and their counted lines: list, create, rename, open, count, edit, delete, export, clear. */
@RunWith(AndroidJUnit4::class)
class BillsTest : BillScreens(EmptyCoroutineContext) {
    @Test
    fun createdBillsAreListedWithTheirSwitches() {
        show()
        createInDialog("一月盘点")
        createInDialog("二月盘点", 1)
        composeRule.onNodeWithText("一月盘点").assertExists()
        composeRule.onNodeWithText("二月盘点").assertExists()
        val mine = runBlocking { PDBBillServer.getBillList() }
        assertEquals(listOf("一月盘点", "二月盘点"), mine.map { it.name })
        // With no switches flipped a bill is created with is_merge true and is_scan_only_prodlib
        // false. The list comes back in creation order.
        assertEquals(listOf(true to false, true to true), mine.map { it.is_merge to it.is_scan_only_prodlib })
    }

    @Test
    fun renameShowsTheNewName() {
        // The bill is seeded before show, so the list loads it on its first composition.
        newBill("旧名称")
        show()
        waitText("旧名称")
        composeRule.onNodeWithContentDescription("修改名称").performClick()
        composeRule.onNode(hasSetTextAction()).performTextReplacement("新名称")
        composeRule.onNodeWithText("保存").performClick()
        waitDialogClosed()
        composeRule.onNodeWithText("新名称").assertExists()
        // single() also fails if the rename made a second bill instead of renaming the first.
        assertEquals("新名称", runBlocking { PDBBillServer.getBillList() }.single().name)
    }

    @Test
    fun tappingABillOpensItsCountedLines() {
        val bill = newBill("三月盘点")
        addLine(bill, "6901000000001", "矿泉水")
        show()
        waitText("三月盘点")
        composeRule.onNodeWithText("三月盘点").performClick()
        waitText("矿泉水")
        assertEquals(MyScreens.PDBDetails.route, route())
        // The bill's main_id must arrive on the details route as its mainId argument.
        assertEquals(bill.main_id, nav.currentBackStackEntry?.arguments?.getString("mainId"))
    }

    @Test
    fun pagingReachesTheLastPage() {
        val bill = newBill()
        // %02d pads the counter, giving 13-digit codes 6900000000000 to 6900000000024.
        repeat(25) { addLine(bill, "69000000000%02d".format(it), "商品$it") }
        val vm = PDBDetailsViewModel(bill.main_id)
        runBlocking { vm.loadInitialData(true, "") }
        // Pages hold 20 lines, so 25 lines load as 20 plus a last page of 5.
        assertEquals(20 to false, vm.state.value.items.size to vm.state.value.isLastPage)
        runBlocking { vm.loadMoreData(true, "") }
        assertEquals(25 to true, vm.state.value.items.size to vm.state.value.isLastPage)
        // Only the test user has recorded lines, so there is exactly one member.
        assertEquals(1, vm.state.value.members.size)
        // The next page keeps the searched keyword, not text typed into the field since.
        addLine(bill, "6902000000001", "饮料")
        runBlocking { vm.loadInitialData(true, "商品") }
        // After the 饮料 line there are 26 lines. Getting 25 back shows this page still used the
        // keyword 商品 and left 饮料 out.
        runBlocking { vm.loadMoreData(true, "饮料") }
        assertEquals(25 to true, vm.state.value.items.size to vm.state.value.isLastPage)
    }

    @Test
    fun searchAndPersonalModeListWhatTheBackendAnswers() {
        val bill = newBill()
        addLine(bill, "6901000000001", "矿泉水")
        addLine(bill, "6901000000002", "面包")
        // This line is appended straight to the backend's list and was not recorded by the test
        // user, so only the unfiltered view should show it.
        lines(bill) += DoingLine(99999, "6901000000003", "同事的牛奶", "", BigDecimal.ONE, "", "", 99999, 99999, Date(), Date(), 0)
        open(bill)
        waitText("同事的牛奶")
        // After this click the colleague's line disappears while the switch reads off, which is
        // what the next two steps wait for and check.
        composeRule.onAllNodes(isToggleable())[0].performClick()
        composeRule.waitUntil(10_000) { listed("矿泉水") && !listed("同事的牛奶") }
        composeRule.onAllNodes(isToggleable())[0].assertIsOff()
        composeRule.onNode(hasSetTextAction()).performTextInput("面包")
        composeRule.onNodeWithContentDescription("搜索").performClick()
        // The search for 面包 must leave the matching line, shown here by its code, and remove 矿泉水.
        composeRule.waitUntil(10_000) { listed("6901000000002") && !listed("矿泉水") }
    }

    @Test
    fun scanButtonOpensTheScannerTheSettingsChoose() {
        open(newBill())
        // The button label holds a line break, and the text must match it exactly.
        composeRule.onNodeWithText("开始\n扫码").performClick()
        composeRule.waitForIdle()
        assertEquals(MyScreens.ScanCode.route, route())
        // Popping the stack returns to the details screen, so the same button can be pressed again
        // after the setting changes.
        composeRule.runOnUiThread { nav.popBackStack() }
        ScanConfigSettingsManager(app).isAlternativeScanEnabled = true
        composeRule.onNodeWithText("开始\n扫码").performClick()
        composeRule.waitForIdle()
        assertEquals(MyScreens.HWScanCode.route, route())
    }

    @Test
    fun aFailedSaveShowsItsMessage() {
        open(newBill())
        composeRule.onNodeWithText("添加").performClick()
        // The editor's save button is labelled in English. Saving with an empty barcode must fail
        // and leave the editor open.
        composeRule.onNodeWithText("Save").performClick()
        waitText("条码不能为空")
        composeRule.onNodeWithText("保存失败").assertExists()
        assertEquals(MyScreens.PDBItemManuAddScreen.route, route())
    }

    @Test
    fun editingALineShowsTheNewCount() {
        val bill = newBill()
        addLine(bill, "6901000000001", "矿泉水", "2")
        open(bill)
        waitText("矿泉水")
        composeRule.onNodeWithText("矿泉水").performClick()
        // The count field is found by its current text, 2.
        composeRule.onNode(hasSetTextAction() and hasText("2")).performTextReplacement("7")
        composeRule.onNodeWithText("保存").performClick()
        // the dialog closes on success and the row shows the new count
        composeRule.waitUntil(10_000) {
            // No text field still holding 7 means the edit dialog has closed, and a listed 7 means
            // the row was updated.
            composeRule.onAllNodes(hasSetTextAction() and hasText("7")).fetchSemanticsNodes().isEmpty() && listed("7")
        }
        assertEquals(BigDecimal("7"), lines(bill).single().count)
    }

    @Test
    fun deletingALineRemovesIt() {
        val bill = newBill()
        addLine(bill, "6901000000001", "矿泉水")
        addLine(bill, "6901000000002", "面包")
        open(bill)
        waitText("面包")
        // A long press on the line opens its menu, which holds the delete action.
        composeRule.onNodeWithText("面包").performTouchInput { longClick() }
        composeRule.onNodeWithText("删除").performClick()
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithTextCount("面包") == 0 }
        assertEquals(listOf("矿泉水"), lines(bill).map { it.name })
    }

    @Test
    fun exportOpensAnXlsWithTheLines() {
        val bill = newBill()
        addLine(bill, "6901000000001", "矿泉水", "2")
        addLine(bill, "6901000000002", "面包", "5")
        val rows = export(bill)
        assertEquals(listOf("条码", "商品名称", "库位", "盘点数量"), rows[0].take(4))
        assertEquals(listOf(listOf("6901000000001", "矿泉水", "A-01", "2"), listOf("6901000000002", "面包", "A-01", "5")), rows.drop(1).map { it.take(4) })
    }

    @Test
    fun exportWithTransformUnitCountsBoxesAsItems() {
        val bill = newBill()
        val storeId = NetworkClient.currentUser!!.storeid!!.toInt()
        // The packaging entry links a box code to its item code with 24 items per box. With unit
        // transform on, 3 boxes export as 3 × 24 = 72 under the item's code.
        packagings.getOrPut(storeId) { mutableListOf() } +=
            PackEntry(-1, pc = "6930000000002", pn = "啤酒整箱", ic = "6920000000002", `in` = "啤酒", iq = "24")
        addLine(bill, "6930000000002", "啤酒整箱", "3")
        addLine(bill, "6901000000001", "矿泉水", "2")
        // The setting is changed after the lines are added and before the export runs.
        ScanConfigSettingsManager(app).isTransformUnitEnabled = true
        assertEquals(
            listOf(listOf("条码", "商品名称", "盘点数量"), listOf("6920000000002", "啤酒", "72"), listOf("6901000000001", "矿泉水", "2")),
            export(bill),
        )
    }

    /**
     * Opening the export starts an activity whose data URL points at the .xls file. The file is
     * fetched with the app's own OkHttp client and each row is turned into a list of cell strings.
     */
    protected fun export(bill: Bill): List<List<String>> {
        open(bill)
        composeRule.onNodeWithText("导出").performClick()
        var intent: Intent? = null
        // nextStartedActivity removes the intent as it reads it, so it is saved into intent the
        // moment it appears.
        composeRule.waitUntil(10_000) { shadowOf(composeRule.activity).nextStartedActivity?.also { intent = it } != null }
        assertEquals("application/vnd.ms-excel", intent!!.type)
        val bytes = NetworkClient.client.newCall(Request.Builder().url(intent!!.data.toString()).build()).execute().body!!.bytes()
        // stringCellValue throws on numeric cells, so this also checks that counts such as 2 are
        // written as text cells.
        return HSSFWorkbook(bytes.inputStream()).getSheetAt(0).map { row -> row.map { it.stringCellValue } }
    }

    @Test
    fun clearingEmptiesTheBill() {
        val bill = newBill()
        addLine(bill, "6901000000001", "矿泉水")
        open(bill)
        waitText("矿泉水")
        // Clearing takes effect on this single click.
        composeRule.onNodeWithText("清空").performClick()
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithTextCount("矿泉水") == 0 }
        assertTrue(lines(bill).isEmpty())
    }
}

/**
 * Recording lines in the line editor, with effects on the main thread as in the app: its save shows a
 * Toast after the request, which needs the main looper.
 */
@RunWith(AndroidJUnit4::class)
class BillLineEditorTest : BillScreens(Dispatchers.Main) {
    @Test
    fun aScannedCodeOpensTheLineEditorAndTheSavedLineIsListed() {
        val bill = newBill()
        // The code is set before the bill opens, so the details screen sees it on its first
        // composition and pushes the editor.
        GLOBAL_SCAN_CODE = "6901234567890"
        open(bill)
        composeRule.waitForIdle()
        assertEquals(MyScreens.PDBItemManuAddScreen.route, route())
        // The barcode field must already hold the scanned code.
        composeRule.onNode(hasText("条码") and hasSetTextAction()).assert(hasText("6901234567890"))
        composeRule.onNode(hasText("品名") and hasSetTextAction()).performTextInput("可乐")
        composeRule.onNodeWithText("Save").performClick()
        waitListed("可乐")
        assertEquals(listOf("6901234567890"), lines(bill).map { it.code })
        // After saving, GlobalData.IR.name holds the name entered in the editor.
        assertEquals("可乐", GlobalData.IR.name)
    }

    @Test
    fun aLineRecordedByHandIsListed() {
        val bill = newBill()
        open(bill)
        composeRule.onNodeWithText("添加").performClick()
        composeRule.waitForIdle()
        composeRule.onNode(hasText("条码") and hasSetTextAction()).performTextInput("6902000000001")
        composeRule.onNode(hasText("品名") and hasSetTextAction()).performTextInput("饼干")
        // The count field already holds text, so it is replaced instead of added to.
        composeRule.onNode(hasText("数量") and hasSetTextAction()).performTextReplacement("3")
        composeRule.onNodeWithText("Save").performClick()
        waitListed("饼干")
        // The saved count must appear in the list as well as in the backend record.
        composeRule.onNodeWithText("3").assertExists()
        assertEquals(BigDecimal("3"), lines(bill).single().count)
    }
}
