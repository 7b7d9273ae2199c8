package com.soldavex.scanbar

import androidx.test.core.app.ApplicationProvider
import com.soldavex.scanbar.api.server.NetworkClient
import com.soldavex.scanbar.utils.GlobalPrefs
import kotlinx.coroutines.runBlocking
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
