/*
 * Receives callbacks from the WeChat SDK. On creation and on each new intent it passes the intent
 * to handleIntent, which dispatches to onReq or onResp. Authorization responses reach
 * WeChatLoginHelper.handleLoginResult as either a code or an error message. The activity finishes
 * after every callback and after every rejected intent.
 */
package com.soldavex.scanbar.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.soldavex.scanbar.utils.WeChatLoginHelper
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Assigned in onCreate, and onNewIntent uses it without a check, so onCreate must run first.
     */
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("WXEntryActivity", "onCreate")
        val appId = "YOUR_WECHAT_APP_ID"
        api = WXAPIFactory.createWXAPI(this, appId, false)
        try {
            // handleIntent delivers the result to onReq or onResp. If it rejects the intent or
            // throws, the activity finishes instead of staying open.
            val result = api.handleIntent(intent, this)
            Log.d("WXEntryActivity", "handleIntent结果: $result")
            if (!result) finish()
        } catch (e: Exception) {
            Log.e("WXEntryActivity", "处理Intent异常", e)
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later reads of intent see the new one rather than the
        // launch intent.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    // 实现 IWXAPIEventHandler 的方法
    override fun onReq(req: BaseReq) {
        Log.d("WXEntryActivity", "onReq")
        // Incoming requests are not handled; the activity only closes.
        finish()
    }

    override fun onResp(resp: BaseResp) {
        Log.d("WXEntryActivity", "微信回调: ${resp.errCode}")
        if (resp.type == ConstantsAPI.COMMAND_SENDAUTH) {
            // Reached only for send-auth responses, so other response types are never cast.
            val authResp = resp as SendAuth.Resp
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // 成功获取 code
                    val code = authResp.code
                    WeChatLoginHelper.handleLoginResult(code, null)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> WeChatLoginHelper.handleLoginResult(null, "用户取消授权")
                BaseResp.ErrCode.ERR_AUTH_DENIED -> WeChatLoginHelper.handleLoginResult(null, "用户拒绝授权")
                else -> WeChatLoginHelper.handleLoginResult(null, "授权失败，错误码：${resp.errCode}")
            }
        }
        // Runs for every response type, including those that are not authorization results.
        finish()
    }
}
