package com.soldavex.scanbar

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.utils.GlobalPrefs
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import stubs.server.StubServer

/** The stand-in backend, started once per test JVM, with the app's hosts pointed at it. */
object Backend {
    val server: StubServer by lazy { StubServer().start() }
}

/** A fresh app: no saved session, the app's hosts sent to the stand-in backend. */
fun freshApp() {
    NetworkClient.serverUrl = Backend.server.baseUrl
    NetworkClient.currentUser = null
    GlobalPrefs.init(ApplicationProvider.getApplicationContext())
}

/** Logs in through the app's own NetworkClient as the WeChat user that the code stands for. */
fun loginAs(code: String) {
    freshApp()
    check(runBlocking { NetworkClient.loginWithWeChat(code) }) { "login failed" }
    GlobalPrefs.privacyPolicyAccepted = true
}

/** How many nodes show the text (substring), merged tree. */
fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithTextCount(text: String) =
    onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().size

/**
 * Compose rules for the tests: with the default test dispatcher a
 * LaunchedEffect or rememberCoroutineScope coroutine resumes on the IO thread that finished its
 * withContext(Dispatchers.IO) call, and navigating from there fails ("must be called on the main
 * thread"). A standard test dispatcher resumes them on the main thread, as on a device.
 * appComposeRule(): launch MainActivity yourself with ActivityScenario.launch(MainActivity::class.java).
 */
@OptIn(ExperimentalCoroutinesApi::class, ExperimentalTestApi::class)
fun appComposeRule() = createEmptyComposeRule(StandardTestDispatcher())

@OptIn(ExperimentalCoroutinesApi::class, ExperimentalTestApi::class)
fun contentComposeRule() = createComposeRule(StandardTestDispatcher())
