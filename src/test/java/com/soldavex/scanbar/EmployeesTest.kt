/*
 * Tests the store's employee screen against the stub backend reached through Backend.server, which
 * the tests also read to check what a UI action stored. Users are set up with loginAs. Calling it
 * again switches the acting user, as the list test does between clerk and owner. The steps mix
 * direct EmployeeService calls with UI steps on InviteEmployeeScreen. A store's employees form a
 * map from user id to in-store nickname, so one map answers both membership and rename checks. Two
 * tests use no backend: one renders EmployeeItem rows directly, and one checks the user-code and
 * mobile-number functions.
 */
package com.soldavex.scanbar

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.soldavex.scanbar.api.server.Employee
import com.soldavex.scanbar.api.server.EmployeeService
import com.soldavex.scanbar.api.server.PDBBillServer
import com.soldavex.scanbar.api.server.PDBDetailsServer
import com.soldavex.scanbar.ui.screens.EmployeeItem
import com.soldavex.scanbar.ui.screens.InviteEmployeeScreen
import com.soldavex.scanbar.utils.isMobileNo
import com.soldavex.scanbar.utils.isUserCode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import stubs.server.User
import stubs.server.stamp

@RunWith(AndroidJUnit4::class)
// Tall enough for both rows; wider windows hang text input in dialogs under Robolectric.
@Config(qualifiers = "w320dp-h1000dp")
class EmployeesTest {
    @get:Rule
    val rule = contentComposeRule()

    /**
     * A getter, so each use reads Backend.server afresh.
     */
    private val server get() = Backend.server

    /**
     * first throws NoSuchElementException if no stub user has that wxCode.
     */
    private fun user(code: String) = server.users.values.first { it.wxCode == code }

    /**
     * Polls for up to 10 seconds until some node shows the text.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /** Two WeChat users; the first (the owner) is logged in. */
    private fun ownerAndOther(owner: String, other: String): Pair<User, User> {
        // The other user goes first so that the owner's loginAs is the last one and the owner is
        // the acting user.
        loginAs(other)
        loginAs(owner)
        return user(owner) to user(other)
    }

    private fun openScreen() {
        rule.setContent { InviteEmployeeScreen() }
    }

    @Test
    fun listsTheEmployeesOwnerFirstWithLastLoginAndCounts() {
        val (owner, other) = ownerAndOther("emp-list-owner", "emp-list-other")
        val bill = runBlocking {
            // Both calls run as the owner: the clerk is added to the owner's store, and the bill
            // is created there.
            EmployeeService.addEmployee(other.usercode)
            PDBBillServer.createBill("店员盘点")
        }
        // The clerk logs in and counts two lines in the owner's bill.
        loginAs("emp-list-other")
        runBlocking {
            for (code in listOf("6901000000001", "6901000000002")) {
                // Two distinct barcodes with quantity "1" each, so the input counts checked below
                // come out as "2" and "2".
                PDBDetailsServer.addDoingRecord(bill.main_id, code, "商品", "", "1", "", false, "")
            }
        }
        loginAs("emp-list-owner")
        // single fails unless exactly one employee's msgid equals the clerk's id as a string.
        val clerk = runBlocking { EmployeeService.getEmployee() }.data.single { it.msgid == other.id.toString() }
        // lastlogintime must equal the stub's lastLogin formatted by stamp.
        assertEquals(listOf(stamp(other.lastLogin!!), "2", "2"), listOf(clerk.lastlogintime, clerk.inputcount, clerk.todayinputcount))
        openScreen()
        waitForText(other.nickname)
        // The owner logged in after the clerk, maybe in the same second: both rows may read alike.
        assertTrue(rule.onAllNodesWithText("最近登录: ${clerk.lastlogintime}").fetchSemanticsNodes().isNotEmpty())
        rule.onNodeWithText("${owner.nickname}的店铺-店员列表").assertExists()
        // The owner's row must sit above the clerk's, compared by the top edge of each nickname in
        // root coordinates.
        val ownerTop = rule.onNodeWithText(owner.nickname).fetchSemanticsNode().boundsInRoot.top
        val otherTop = rule.onNodeWithText(other.nickname).fetchSemanticsNode().boundsInRoot.top
        assertTrue(ownerTop < otherTop)
        rule.onNodeWithText("我").assertExists()
    }

    @Test
    fun searchesByUserCodeAndAdds() {
        val (owner, other) = ownerAndOther("emp-add-owner", "emp-add-other")
        openScreen()
        rule.onNodeWithContentDescription("添加店员").performClick()
        // The search dialog has one text field; its IME action starts the lookup.
        rule.onNode(hasSetTextAction()).performTextInput(other.usercode)
        rule.onNode(hasSetTextAction()).performImeAction()
        waitForText("添加")
        rule.onNodeWithText("添加").performClick()
        waitForText("已添加: ${other.usercode}")
        waitForText(other.nickname)
        // The server side is checked as well: the clerk's id is now a key of the owner's store
        // employees.
        assertTrue(other.id in server.stores[owner.storeId]!!.employees)
    }

    @Test
    fun anEmployeeRenamesTheirNicknameInTheStore() {
        val (owner, other) = ownerAndOther("emp-rename-owner", "emp-rename-other")
        runBlocking { EmployeeService.addEmployee(other.usercode) }
        loginAs("emp-rename-other")
        openScreen()
        waitForText("点击编辑昵称")
        rule.onNodeWithText("点击编辑昵称").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("小王")
        rule.onNodeWithText("Save").performClick()
        waitForText("小王")
        // The new nickname is stored as the value for the clerk's id in the owner's store, not on
        // the clerk's user record.
        assertEquals("小王", server.stores[owner.storeId]!!.employees[other.id])
    }

    @Test
    fun removesAnEmployee() {
        val (owner, other) = ownerAndOther("emp-remove-owner", "emp-remove-other")
        runBlocking { EmployeeService.addEmployee(other.usercode) }
        openScreen()
        waitForText(other.nickname)
        rule.onNodeWithContentDescription("移除").performClick()
        rule.onNodeWithText("确定").performClick()
        // Waits until no node shows the nickname any more.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(other.nickname).fetchSemanticsNodes().isEmpty() }
        assertFalse(other.id in server.stores[owner.storeId]!!.employees)
    }

    @Test
    fun emptyAndMalformedQueriesGiveTheHintNotNotFound() {
        loginAs("emp-query-owner")
        openScreen()
        rule.onNodeWithContentDescription("添加店员").performClick()
        val field = rule.onNode(hasSetTextAction())
        // Neither the empty query nor "M12" is a complete user code. Each must give the hint, and
        // never the not-found text.
        for (query in listOf("", "M12")) {
            field.performTextClearance()
            if (query.isNotEmpty()) field.performTextInput(query)
            field.performImeAction()
            rule.onNodeWithText("请输入完整用户编号").assertExists()
            rule.onAllNodesWithText("未找到匹配的用户").assertCountEquals(0)
        }
        field.performTextClearance()
        // M9999999U9 has the same shape as M0000001U1, which is accepted below, so this time the
        // test waits for the not-found text.
        field.performTextInput("M9999999U9")
        field.performImeAction()
        waitForText("未找到匹配的用户")
    }

    @Test
    fun theOwnerRowOffersNoRemove() {
        // A positional constructor call. Only the third argument, true for the owner row, and the
        // displayed name differ between the two rows.
        fun employee(owner: Boolean) = Employee(
            "", "0", owner, false, "", "1", if (owner) "店主A" else "店员B", "1", null, null, null, "店", "0", "1"
        )
        rule.setContent {
            Column {
                EmployeeItem(employee(owner = true))
                EmployeeItem(employee(owner = false))
            }
        }
        // Exactly one remove button across both rows: the clerk's row has it, the owner's row does
        // not.
        rule.onAllNodesWithContentDescription("移除").assertCountEquals(1)
    }

    @Test
    fun userCodeAndMobileNumberRules() {
        // M0000001U1 and the longer M0000001U1AB pass, while M00001U1 fails. 13900000001 passes as
        // a mobile number, but a twelfth digit or a trailing letter fails.
        assertTrue(isUserCode("M0000001U1"))
        assertTrue(isUserCode("M0000001U1AB"))
        assertFalse(isUserCode("M00001U1"))
        assertTrue(isMobileNo("13900000001"))
        assertFalse(isMobileNo("139000000012"))
        assertFalse(isMobileNo("1390000000a"))
    }
}
