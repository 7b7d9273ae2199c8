/*
 * Drives MainActivity's login and account screens under Robolectric against Backend.server, and
 * calls EmployeeService directly to check its token handling. The UI tests call startToLogin
 * first. It calls freshApp, registers a WeChat package that carries the SDK's expected signature,
 * launches the activity and accepts the privacy dialog. logInWithWeChat then ticks consent,
 * presses the login button, waits until the SDK starts an activity in WeChat's package, and
 * hand-builds WeChat's reply for WXEntryActivity. It finishes once the profile shows the user code
 * the backend assigned. The last two tests skip the UI and use loginAs or freshApp before calling
 * the service.
 */
package com.soldavex.scanbar

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.soldavex.scanbar.api.server.EmployeeService
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.utils.GlobalPrefs
import com.soldavex.scanbar.utils.WeChatLoginHelper
import com.soldavex.scanbar.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.tencent.mm.opensdk.channel.a.b as WxChecksum

@RunWith(AndroidJUnit4::class)
// The SDK's classes carry no stack map frames; instrumenting them lets the JVM load them.
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"], qualifiers = "w320dp-h2000dp")
class AccountTest {
    @get:Rule
    val rule = appComposeRule()

    /**
     * This is nullable because missingCredentialsAreRefused and
     * expiredTokenIsRefreshedAndTheCallRetried never launch the activity, so closeApp has nothing
     * to close.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @After
    fun closeApp() {
        scenario?.close()
    }

    /**
     * onAllNodes accepts zero matches, so the wait keeps polling until the text shows up, for at
     * most 10 seconds. onNodeWithText would fail straight away.
     */
    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /** Start → privacy consent → Login, against the stand-in backend, with WeChat installed. */
    private fun startToLogin() {
        freshApp()
        // WeChat's part: its package with its signing certificate (the one the SDK checks).
        val sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The certificate string comes by reflection from the SDK's own WX_APP_SIGNATURE field, so
        // the installed package passes the signature check the SDK makes before sending a request.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(sig))
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
        GlobalPrefs.lastUpdateCheckTime = System.currentTimeMillis()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The activity composes asynchronously, so the test waits for each button before clicking
        // it; clicking too early would fail with no matching node.
        waitForText("同意")
        rule.onNodeWithText("同意").performClick()
        waitForText("微信登录")
    }

    /** WeChat answers the login request: its SendAuth.Resp delivered to WXEntryActivity. */
    private fun weChatAnswers(code: String) {
        val bundle = Bundle()
        // The response is written into the bundle in the SDK's own format. errCode 0 marks
        // success, and the code becomes the login code the app receives.
        SendAuth.Resp().apply { errCode = 0; this.code = code; state = "wechat_login" }.toBundle(bundle)
        val content = "weixin://sendresp?appid=${WeChatLoginHelper.APP_ID}"
        // The same version value goes both into the extra and into the checksum call, so the two
        // agree. WxChecksum.a computes the checksum the SDK's receiving side recomputes from
        // content, version and package.
        val sdkVersion = 0x28000000
        val intent = Intent(ApplicationProvider.getApplicationContext(), WXEntryActivity::class.java)
            .putExtras(bundle)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdkVersion)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WxChecksum.a(content, sdkVersion, "com.tencent.mm"))
        // The activity is built outside the scenario and only created, the way an external start
        // by WeChat would arrive.
        Robolectric.buildActivity(WXEntryActivity::class.java, intent).create()
    }

    /** Ticks consent, presses the WeChat button, WeChat answers with the code; ends on Profile. */
    private fun logInWithWeChat(code: String): String {
        // onNode needs exactly one match, so this relies on the privacy checkbox being the only
        // toggleable node on the login screen.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithContentDescription("微信登录").performClick()
        // The SDK's request reaches WeChat as an activity start; WeChat then answers.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // nextStartedActivity removes each started intent from the queue as it is read, so polling
        // moves through the starts until one is aimed at WeChat's package.
        rule.waitUntil(10_000) { shadowOf(app).nextStartedActivity?.component?.packageName == "com.tencent.mm" }
        weChatAnswers(code)
        // The wait ends once the app has passed the code to the backend and a user record carries
        // it as wxCode.
        rule.waitUntil(10_000) { Backend.server.users.values.any { it.wxCode == code } }
        // The user code is chosen by the backend, so it is read from the backend's record and then
        // looked for on the profile screen.
        val usercode = Backend.server.users.values.first { it.wxCode == code }.usercode
        waitForText("用户编号: $usercode")
        return usercode
    }

    @Test
    fun weChatLoginReachesProfileWithTheUsersData() {
        startToLogin()
        val usercode = logInWithWeChat("acc-login")
        val user = Backend.server.users.values.first { it.usercode == usercode }
        rule.onNodeWithText("手机号: ${user.phone}").assertExists()
        rule.onNodeWithText("店铺: ${user.nickname}的店铺").assertExists()
        // The token stored in GlobalPrefs must be the one the in-memory session uses.
        assertEquals(NetworkClient.currentUser!!.token, GlobalPrefs.token)
    }

    @Test
    fun untickedPrivacyBoxGivesItsMessage() {
        startToLogin()
        // The checkbox is left unticked here, so pressing the button shows the consent message
        // instead of starting a WeChat request.
        rule.onNodeWithContentDescription("微信登录").performClick()
        rule.onNodeWithText("请先阅读并同意隐私政策和用户协议").assertExists()
    }

    @Test
    fun logOutReturnsToLogin() {
        startToLogin()
        logInWithWeChat("acc-logout")
        rule.onNodeWithText("退出登录").performClick()
        waitForText("微信登录")
        // Logging out must clear both the stored token and the in-memory user.
        assertNull(GlobalPrefs.token)
        assertNull(NetworkClient.currentUser)
    }

    @Test
    fun accountDeletionReturnsToLoginAndTheSameCodeIsANewAccount() {
        startToLogin()
        val first = logInWithWeChat("acc-delete")
        rule.onNodeWithText("注销账号").performClick()
        waitForText("申请注销")
        rule.onNodeWithText("申请注销").performClick()
        // Two nodes can read 确认注销, for example a title and a button; adding hasClickAction picks
        // out the button.
        rule.onNode(hasText("确认注销") and hasClickAction()).performClick()
        waitForText("微信登录")
        // The same WeChat code is used again after deletion, and a different user code shows that
        // a new account was made.
        val second = logInWithWeChat("acc-delete")
        assertNotEquals(first, second)
    }

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        // loginAs sets up a session without going through the UI, so no activity is launched in
        // this test.
        loginAs("acc-expire")
        val oldToken = NetworkClient.currentUser!!.token
        // After expireTokens the next call first meets an expired token. The service has to
        // refresh the token and repeat the call, and the "200" code plus a changed token show that
        // it did.
        Backend.server.expireTokens()
        val response = runBlocking { EmployeeService.getEmployee() }
        assertEquals("200", response.error_code)
        assertNotEquals(oldToken, NetworkClient.currentUser!!.token)
    }

    @Test
    fun missingCredentialsAreRefused() {
        freshApp()
        // With no credentials the call throws, and its message must be exactly 登录凭证为空.
        val e = assertThrows(Exception::class.java) { runBlocking { EmployeeService.getEmployee() } }
        assertEquals("登录凭证为空", e.message)
    }
}
