/*
 * Tests the stock-take settings screen, the sound and vibration of the manual-add screen's minus
 * button, and the settings and members screens reached from a bill. Each test logs in as a new
 * random user and clears the stored settings, so every toggle starts at its default. The settings
 * getter builds a fresh manager on every access, so assertions read whatever the screen stored.
 */
package com.soldavex.scanbar

import android.app.Application
import android.os.Looper
import android.os.VibratorManager
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.soldavex.scanbar.api.server.PDBBillServer
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.ui.MyScreens
import com.soldavex.scanbar.ui.screens.PDBItemManuAddScreen
import com.soldavex.scanbar.ui.screens.PDSettingsScreen
import com.soldavex.scanbar.ui.screens.ScanConfigSettingsManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.UUID

/** Stock-take settings, voice and vibration, and the bill's members. */
@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<ComponentActivity>()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter rather than a stored value, so each read builds a new manager over the stored
     * preferences.
     */
    private val settings get() = ScanConfigSettingsManager(app)

    @Before
    fun setUp() {
        // commit() writes synchronously, so the defaults are back in place before any screen is
        // composed.
        loginAs("settings-" + UUID.randomUUID())
        settings.sharedPreferences.edit().clear().commit()
    }

    @Test
    fun everySettingIsKeptAfterLeavingAndComingBack() {
        // Turning this flag off and on again disposes of the screen and composes it anew. The
        // values shown afterwards must therefore come from storage, not from remembered state.
        val shown = mutableStateOf(true)
        composeRule.setContent { if (shown.value) PDSettingsScreen(null, "1") }
        // 左手模式, 语音, 震动, 自动扫码, 默认商品数, 备用扫码, 导出包装转换: defaults on, on, on, off, on, off, off
        for (i in 0..6) composeRule.onAllNodes(isToggleable())[i].performScrollTo().performClick()
        // The default quantity field is the only text-input node on the screen.
        composeRule.onNode(hasSetTextAction()).performScrollTo().performTextReplacement("6")
        shown.value = false
        composeRule.waitForIdle()
        shown.value = true
        composeRule.waitForIdle()
        // This is the inverse of the defaults listed above, since each toggle was clicked once.
        val expected = listOf(false, false, false, true, false, true, true)
        expected.forEachIndexed { i, on ->
            composeRule.onAllNodes(isToggleable())[i].apply { if (on) assertIsOn() else assertIsOff() }
        }
        composeRule.onNodeWithText("6").assertExists()
        with(settings) {
            // The properties are listed in the same order as the toggles on screen.
            assertEquals(expected, listOf(isHabitLeft, isVoiceEnabled, isVibrationEnabled, isAutoScanEnabled,
                isDefaultQuantityEnabled, isAlternativeScanEnabled, isTransformUnitEnabled))
            assertEquals(6, defaultQuantity)
        }
    }

    @Test
    fun defaultQuantityRejectsANonNumber() {
        composeRule.setContent { PDSettingsScreen(null, "1") }
        val field = composeRule.onNode(hasSetTextAction()).performScrollTo()
        field.performTextReplacement("4")
        // The non-numeric text is rejected, so both the field and the stored value stay at 4.
        field.performTextReplacement("abc")
        composeRule.onNodeWithText("4").assertExists()
        assertEquals(4, settings.defaultQuantity)
    }

    /**
     * Returns the clips played and the duration of the vibrator's last vibration in milliseconds,
     * after one press of the minus button.
     */
    private fun pressMinus(): Pair<List<DataSource>, Long> {
        val played = mutableListOf<DataSource>()
        ShadowMediaPlayer.setMediaInfoProvider { source -> played += source; ShadowMediaPlayer.MediaInfo(100, 0) }
        composeRule.setContent { PDBItemManuAddScreen(rememberNavController()) }
        composeRule.onNodeWithContentDescription("Subtract").performClick()
        composeRule.waitForIdle()
        // The vibrator's shadow reports the duration it was last asked to vibrate, or 0 if it was
        // never asked.
        val vibrator = composeRule.activity.getSystemService(VibratorManager::class.java)!!.defaultVibrator
        return played to shadowOf(vibrator).milliseconds
    }

    @Test
    fun quantityDecrementPlaysItsClipAndVibratesWhenOn() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Collects the shadow of every MediaPlayer the app creates, so the player's final state
        // can be checked.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val (played, vibrating) = pressMinus()
        assertEquals(listOf(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.minus1}")), played)
        // One press gives exactly the minus clip, a 100 ms vibration and a shown quantity of 0.
        assertEquals(100L, vibrating)
        composeRule.onNodeWithText("0").assertExists()
        // The player is released once its 100 ms clip has played.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // single() also shows that exactly one player was created for the one press.
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
    }

    @Test
    fun voiceAndVibrationOffPlayAndVibrateNothing() {
        // With both settings off, the press must leave the played list empty and the vibration at
        // 0.
        settings.isVoiceEnabled = false
        settings.isVibrationEnabled = false
        val (played, vibrating) = pressMinus()
        assertEquals(emptyList<DataSource>(), played)
        assertEquals(0L, vibrating)
    }

    @Test
    fun settingsButtonOpensTheSettingsWithTheBillsMembers() {
        val bill = runBlocking { PDBBillServer.createBill("四月盘点") }
        lateinit var nav: NavHostController
        composeRule.setContent { nav = rememberNavController().also { BillArea(it, MyScreens.BillList.route) } }
        // The details route is built from the bill's main_id and wait_bill_id, which are the two
        // ids the screens use.
        composeRule.runOnUiThread { nav.navigate(MyScreens.PDBDetails.createRoute(bill.main_id, bill.wait_bill_id)) }
        composeRule.onNodeWithText("设置").performClick()
        composeRule.waitForIdle()
        composeRule.onNodeWithText("盘点设置").assertExists()
        // The settings screen's route carries the bill's main_id as its "mainId" argument.
        assertEquals(bill.main_id, nav.currentBackStackEntry?.arguments?.getString("mainId"))
        // Waits until a node described with the owner's nickname appears, which means the member
        // data has loaded.
        composeRule.waitUntil(10_000) { composeRule.onAllNodes(hasContentDescriptionOfOwner()).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun membersScreenListsTheOwner() {
        val bill = runBlocking { PDBBillServer.createBill("五月盘点") }
        lateinit var nav: NavHostController
        composeRule.setContent { nav = rememberNavController().also { BillArea(it, MyScreens.BillList.route) } }
        composeRule.runOnUiThread { nav.navigate(MyScreens.PDBDetails.createRoute(bill.main_id, bill.wait_bill_id)) }
        composeRule.waitUntil(10_000) { composeRule.onAllNodes(hasContentDescriptionOfOwner()).fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithContentDescription("邀请成员").performClick()
        // Waits for the "创建者" label, which appears once the member list has loaded.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithTextCount("创建者") > 0 }
        composeRule.onNodeWithText(ownerName()).assertExists()
        assertEquals(MyScreens.InviteMemberScreen.route, nav.currentDestination?.route)
    }

    /**
     * The owner is the first backend user whose store id, as a string, matches the logged-in
     * user's storeid. first throws if none matches, and !! throws if nobody is logged in.
     */
    private fun ownerName() = Backend.server.users.values.first { it.storeId.toString() == NetworkClient.currentUser!!.storeid }.nickname
    private fun hasContentDescriptionOfOwner() = androidx.compose.ui.test.hasContentDescription(ownerName())
}
