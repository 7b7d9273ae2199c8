/*
 * Runs the packaging library screens through showLibrary, the shared helper at the end of the
 * product library tests. Each test logs in as a fresh random user, so every list starts empty.
 * fill types into the editor by placeholder text, and the import tests build their files from the
 * served template with libXls. Steps wait on visible text such as the count label before going on.
 * deleteAllAfterConfirming seeds the data through PackagingService directly and only does the
 * clearing through the UI.
 */
package com.soldavex.scanbar

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.soldavex.scanbar.api.server.PackagingService
import com.soldavex.scanbar.ui.MyScreens
import kotlinx.coroutines.runBlocking
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Packaging library (包装数量转换配置表): add by hand, import, search, edit, delete, delete all, the template. */
@RunWith(AndroidJUnit4::class)
class PackagingTest {
    @get:Rule
    val compose = contentComposeRule()

    /**
     * A random suffix gives each test its own user, and with it an empty library.
     */
    private fun login() = loginAs("packaging-" + UUID.randomUUID())

    /** Fills the editor: box barcode, box name, box unit, item barcode, item name, quantity, item unit ("" leaves one empty). */
    private fun fill(vararg v: String) {
        // Each entry is a placeholder plus an index among the nodes sharing it. The barcode, name
        // and unit placeholders each appear twice, box first (index 0) and item second (index 1);
        // the quantity placeholder appears once.
        val fields = listOf("扫商品码快速录入" to 0, "请输入商品名称，不超过30字" to 0, "请输入单位，不超过10字" to 0,
            "扫商品码快速录入" to 1, "请输入商品名称，不超过30字" to 1, "请输入数量，不超过5位数" to 0, "请输入单位，不超过10字" to 1)
        // zip stops at the shorter list and empty values are skipped, so those fields stay blank.
        // Fields are filled from the last one back: if a filled field stops showing its
        // placeholder, the index of every field still to fill stays the same.
        fields.zip(v).filter { it.second.isNotEmpty() }.reversed()
            .forEach { (f, value) -> compose.onAllNodesWithText(f.first)[f.second].performTextInput(value) }
    }

    @Test
    fun addTwoEntriesByHand() {
        login()
        compose.showLibrary(MyScreens.PackagingScreen.route)
        compose.waitForLibText("暂无数据")
        for ((box, item) in listOf("可乐整箱" to "可乐", "雪碧整箱" to "雪碧")) {
            compose.onNodeWithContentDescription("新增").performClick()
            // For example, box barcode 69可乐整箱 with 24 bottles of item 可乐 per box.
            fill("69$box", box, "箱", "69$item", item, "24", "瓶")
            compose.onNodeWithText("保存装箱信息").performClick()
            // A saved box is listed as its name followed by its unit in brackets, e.g. 可乐整箱 (箱).
            compose.waitForLibText("$box (箱)")
        }
        compose.onNodeWithText("共2条").assertExists()
        compose.onNodeWithText("雪碧 × 24瓶").assertExists()
    }

    @Test
    fun savingWithARequiredFieldEmptyGivesTheScreensMessage() {
        login()
        compose.showLibrary(MyScreens.PackagingEditScreen.route)
        // The fifth value, the item name, is empty, so that field stays blank and the save must be
        // refused.
        fill("6901", "整箱", "箱", "6902", "", "24", "瓶")
        compose.onNodeWithText("保存装箱信息").performClick()
        compose.waitForLibText("必填项不能为空")
    }

    @Test
    fun aSaveErrorIsShownInsteadOfEndingTheApp() {
        // With no user, the save reaches the server without a credential, and the failure must
        // appear as text on screen.
        freshApp() // nobody logged in
        compose.showLibrary(MyScreens.PackagingEditScreen.route)
        fill("6901", "整箱", "箱", "6902", "单品", "24", "瓶")
        compose.onNodeWithText("保存装箱信息").performClick()
        compose.waitForLibText("保存失败! 登录凭证为空")
    }

    @Test
    fun importThreeThenSearchOneEditItsQuantityAndDeleteIt() {
        login()
        // picked is the THREE file, handed over when the menu's import item opens the picker.
        compose.showLibrary(MyScreens.PackagingScreen.route, Uri.fromFile(libXls(PackagingService.TemplateUrl, THREE)))
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("导入Excel").performClick()
        compose.waitForLibText("共3条")
        // The item barcode of the second row; the search narrows the list to one entry.
        compose.onNode(hasSetTextAction()).performTextInput("6920000000002")
        compose.onNodeWithText("搜索").performClick()
        compose.waitForLibText("共1条")
        compose.onNodeWithText("雪碧 × 12瓶").performClick()
        compose.onNodeWithText("编辑").performClick()
        compose.waitForLibText("12")
        // The quantity field shows 12. Once cleared it shows its placeholder, which the next line
        // types into.
        compose.onNodeWithText("12").performTextClearance()
        compose.onNodeWithText("请输入数量，不超过5位数").performTextInput("24")
        compose.onNodeWithText("保存装箱信息").performClick()
        compose.waitForLibText("雪碧 × 24瓶")
        compose.onNodeWithText("雪碧 × 24瓶").performClick()
        compose.onNodeWithText("删除").performClick()
        compose.waitForLibText("共2条")
        // Checked against the service as well: page 1 of size 20 with an empty keyword.
        assertEquals(2, runBlocking { PackagingService.getPageData(1, 20, "") }.countTotal)
    }

    @Test
    fun templateOpensTheServedXls() {
        login()
        compose.showLibrary(MyScreens.PackagingScreen.route)
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("下载模板").performClick()
        compose.waitForIdle()
        val intent = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        // The intent must open the template URL itself, not a downloaded copy.
        assertEquals(Intent.ACTION_VIEW to PackagingService.TemplateUrl, intent.action to intent.data.toString())
        val header = HSSFWorkbook(libDownload(PackagingService.TemplateUrl).inputStream()).getSheetAt(0).getRow(0)
        assertEquals("箱码", header.getCell(0).stringCellValue)
    }

    @Test
    fun deleteAllAfterConfirming() {
        login()
        // Seeded directly, so only the clearing goes through the UI.
        assertEquals("200", runBlocking { PackagingService.import_(libContext(), Uri.fromFile(libXls(PackagingService.TemplateUrl, THREE))) }.error_code)
        compose.showLibrary(MyScreens.PackagingScreen.route)
        compose.waitForLibText("共3条")
        compose.onNodeWithContentDescription("更多").performClick()
        compose.onNodeWithText("清空配置").performClick()
        compose.onNodeWithText("确定要清空所有包装转换配置数据吗？").assertExists()
        compose.onNodeWithText("确定").performClick()
        compose.waitForLibText("共0条")
    }

    companion object {
        /** Box barcode, box name, box unit, item barcode, item name, quantity, item unit. */
        val THREE = listOf(
            listOf("6930000000001", "可乐整箱", "箱", "6920000000001", "可乐", "24", "瓶"),
            listOf("6930000000002", "雪碧整箱", "箱", "6920000000002", "雪碧", "12", "瓶"),
            listOf("6930000000003", "牛奶整箱", "箱", "6920000000003", "牛奶", "6", "盒"),
        )
    }
}
