/*
 * Tests what MainActivity shows at launch, starting it through ActivityScenario. freshApp and
 * loginAs set up the starting state before each launch. The cases are the first-start privacy
 * consent (accepted or declined), a saved login, and a server offering a newer version.
 */
package com.soldavex.scanbar

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.soldavex.scanbar.utils.GlobalPrefs
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val compose = appComposeRule()

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Waits up to 10 seconds for any node with the text, and fails the test if none appears.
     */
    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithTextCount(text) > 0
    }

    @Test
    fun firstStartShowsConsentAndAcceptingLeadsToLogin() {
        freshApp()
        launch()
        waitForText("隐私政策")
        compose.onNodeWithText("同意").performClick()
        waitForText("微信登录")
        // Accepting stores the consent flag, which is what skips the dialog on later starts.
        assertTrue(GlobalPrefs.privacyPolicyAccepted)
    }

    @Test
    fun decliningConsentClosesTheApp() {
        freshApp()
        val scenario = launch()
        waitForText("不同意")
        compose.onNodeWithText("不同意").performClick()
        compose.waitForIdle()
        // Declining is expected to finish the activity rather than stay on screen.
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun savedSessionGoesStraightHome() {
        loginAs("start-user")
        // A restart keeps only what login saved.
        com.soldavex.scanbar.api.server.NetworkClient.currentUser = null
        launch()
        waitForText("我的")
    }

    @Test
    fun newerVersionOffersTheUpdate() {
        freshApp()
        GlobalPrefs.privacyPolicyAccepted = true
        // Raising the server's version code above 1 makes the app offer "下载安装". The finally block
        // restores it so later tests are not shown the update.
        stubs.server.serverVersionCode = 2
        try {
            launch()
            waitForText("下载安装")
        } finally {
            stubs.server.serverVersionCode = 1
        }
    }
}
