/*
 * Shows a page in a WebView under a top bar whose back button pops the navigation stack, after
 * URL-decoding the url argument. When NetworkClient.serverUrl is set, a WebViewClient intercepts
 * each resource request, fetches it with NetworkClient.client and hands the response body to the
 * WebView. Otherwise the WebView loads everything itself.
 */
package com.soldavex.scanbar.ui.screens

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController
import com.soldavex.scanbar.api.server.NetworkClient
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import okhttp3.Request

/**
 * 网页页面（用户协议、隐私政策）；url 可以是已编码的，这里先解码再加载
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebViewScreen(navController: NavController, url: String, title: String = "") {
    // URLDecoder turns %XX escapes into bytes read as UTF-8 and '+' into a space, so "a%2Fb+c"
    // becomes "a/b c". A url without those characters passes through unchanged.
    val decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }, content = WebViewScreenContent.backIcon)
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF4169E1),
                    titleContentColor = Color.White
                )
            )
        }
    ) { padding ->
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    webViewClient = object : WebViewClient() {
                        // 设置了服务器地址时，页面也经 NetworkClient.client 取得，与其他请求一样发往该地址
                        override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                            // With no server address set, returning null lets the WebView fetch
                            // the resource itself.
                            if (NetworkClient.serverUrl == null) return null
                            // execute() blocks until the response arrives. The WebView calls
                            // shouldInterceptRequest off the main thread, so that thread does the
                            // waiting.
                            val response = NetworkClient.client.newCall(Request.Builder().url(request.url.toString()).build()).execute()
                            // Every intercepted resource, scripts and images included, is labeled
                            // text/html in utf-8. The response's status code and headers are not
                            // passed on, and a null body gives a null stream.
                            return WebResourceResponse("text/html", "utf-8", response.body?.byteStream())
                        }
                    }
                    // loadUrl sits inside factory, which runs when AndroidView creates the view,
                    // so recomposition does not reload the page.
                    loadUrl(decodedUrl)
                }
            },
            modifier = Modifier.fillMaxSize().padding(padding)
        )
    }
}
