/*
 * Drives WeChat OpenSDK login: building a helper registers APP_ID with the SDK, and login stores
 * the caller's callback and sends a SendAuth request. The result comes back later and separately,
 * through WXEntryActivity.onResp or handleLoginResult. Both pass the code or an error message to
 * the stored callback and then clear it. The callback sits in one static slot shared by all
 * instances, so only one login can be pending; a second login call replaces the first callback.
 */
package com.soldavex.scanbar.utils

import android.content.Context
import android.util.Log
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信登录助手类
 * 用于处理微信登录相关功能
 */
class WeChatLoginHelper(private val context: Context) {
    
    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"
        /**
         * Static so the response handler, which holds no helper reference, can reach the callback
         * set by login.
         */
        private var loginCallback: ((String?, String?) -> Unit)? = null
        
        /**
         * 将微信返回的结果分发给登录回调，并清除回调
         */
        fun handleLoginResult(code: String?, error: String?) {
            // Clearing after the call means a repeated result does not reach the same caller
            // twice.
            loginCallback?.invoke(code, error)
            loginCallback = null
        }
    }
    
    /**
     * The true argument asks the SDK to check the app signature.
     */
    private val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true)

    init {
        // 注册微信APP
        val registerResult = wxApi.registerApp(APP_ID)
        Log.d("WeChatLoginHelper", "注册微信APP结果: $registerResult")
    }
    /**
     * 检查是否安装微信
     */
    fun isWeChatInstalled(): Boolean {
        val isInstalled = wxApi.isWXAppInstalled
        Log.d("WeChatLoginHelper", "微信是否安装: $isInstalled, APP_ID: $APP_ID")
        return isInstalled
    }
    
    /**
     * 发起微信登录请求
     * @param callback 登录结果回调，参数为（授权码code, 错误信息error）
     */
    fun login(callback: (code: String?, error: String?) -> Unit) {
        loginCallback = callback
        
        // 检查微信是否安装
        if (!isWeChatInstalled()) {
            callback(null, "请先安装微信客户端")
            return
        }
        
        // 发送授权请求
        val req = SendAuth.Req().apply {
            // snsapi_userinfo asks for user-info authorization. The state value is returned
            // unchanged in the response.
            scope = "snsapi_userinfo"
            state = "wechat_login"
        }
        wxApi.sendReq(req)
    }

    /**
     * 微信回调处理
     */
    class WXEntryActivity : IWXAPIEventHandler {
        override fun onResp(resp: BaseResp?) {
            // Non-auth responses do not call the callback, but the slot is still cleared below.
            if (resp?.type == ConstantsAPI.COMMAND_SENDAUTH) {
                val authResp = resp as SendAuth.Resp
                when (authResp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        // 授权成功，获取Code
                        val code = authResp.code
                        loginCallback?.invoke(code, null)
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        loginCallback?.invoke(null, "用户取消授权")
                    }
                    BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                        loginCallback?.invoke(null, "用户拒绝授权")
                    }
                    else -> {
                        loginCallback?.invoke(null, "授权失败，错误码：${authResp.errCode}")
                    }
                }
            }
            // Cleared after every response, whatever its type or error code, so the next login
            // must set a new callback.
            loginCallback = null
            finish()
        }

        private fun finish() {
        }
        
        /**
         * Requests started by WeChat are ignored.
         */
        override fun onReq(req: BaseReq?) {
        }
    }
}
