/*
 * Lets a mini program with layout type 5 ask its container, over the IPC channel, to enter or
 * leave full screen. Only one request may be in flight. The caller's callback is parked in
 * pendingCallback, while the IPC side gets a WeakCallback. On the first result or error, the
 * WeakCallback clears the slot, starts a one-second cool-down and forwards the outcome. Calls made
 * while a request is pending or cooling down fail with 100001. IPC messages with what 1 or 30
 * clear both the slot and the cool-down.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.api

import android.os.Message
import android.os.SystemClock
import com.zaltatro.dorvatia.allinone.base.famp.FampManager
import com.zaltatro.dorvatia.allinone.base.famp.core.context.MessageListener
import com.zaltatro.dorvatia.allinone.base.process.entity.FAAIDLDataTransporter
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity.IPCApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.core.ipc.message.MessageFactory
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback
import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.BaseMPApi
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * 描述：变更全屏状态
 */
class ToggleFullScreenApi : BaseMPApi(), MessageListener {

    /**
     * Non-null while a toggle awaits its IPC reply. A reply arriving after resetState cleared it
     * is dropped.
     */
    private var pendingCallback: ApiCallback<Any>? = null

    /**
     * elapsedRealtime bound before which new toggles are refused; 0 means no cool-down.
     */
    private var nextAllowedTime: Long = 0

    /**
     * Registered at construction, so resets can arrive before any toggle is sent.
     */
    init {
        // 注册消息处理，用于重置状态
        FampManager.getInstance().getIpcChannel().register(this)
    }

    override fun getApiName(): String = "toggleFullScreen"

    override fun invokeWithParams(params: JSONObject?, callback: ApiCallback<Any>?) {
        // 参数为空直接返回
        params ?: return
        // 获取小程序id
        val appId = params.optString("api_app_id") ?: return
        // 获取小程序信息
        val mpInfo = FampManager.getInstance().getApp(appId)?.getContext()?.getMpInfo() ?: return
        // 小程序类型校验
        if (mpInfo.layoutType != 5) {
            callback?.onFail(100003, "当前类型小程序暂不支持此API")
            return
        }
        // The lookup above already found both, so these repeat it with assertions.
        val mpApp = FampManager.getInstance().getApp(appId)!!
        val mpContext = mpApp.getContext()!!
        // 小程序未处于活跃状态时不处理
        if (!mpContext.isActive()) {
            // Inactive apps get no callback at all.
            return
        }
        // 获取请求参数
        val status = params.optBoolean("status", false)
        // 通过IPC发起请求
        requestToggle(status, callback)
    }

    private fun requestToggle(status: Boolean, callback: ApiCallback<Any>?) {
        if (pendingCallback != null) {
            callback?.onFail(100001, "操作太频繁")
            return
        }
        if (SystemClock.elapsedRealtime() < nextAllowedTime) {
            callback?.onFail(100001, "操作太频繁")
            return
        }
        // Parked before sending so the reply can find it.
        pendingCallback = callback
        // The IPC side holds only a weak link, so a reply after this instance is collected is
        // ignored.
        val cb = WeakCallback(this)
        sendToggleIpc(status, cb)
    }

    private fun sendToggleIpc(status: Boolean, callback: ApiCallback<Any>?) {
        val mp = FampManager.getInstance()
        val ipc = mp.getIpcChannel()
        val msg = MessageFactory.newMessage("CONTAINER_ID")
        // 切换全屏对应的IPC消息类型
        msg.what = 78
        msg.data.run {
            putBoolean("ipc_param", status)
            // The callback travels as a binder inside FAAIDLDataTransporter so the receiving side
            // can call it back.
            putParcelable("ipc_api_callback", FAAIDLDataTransporter(IPCApiCallback(callback).asBinder()))
        }
        ipc.sendMessage(msg)
    }

    override fun onMessage(msg: Message) {
        when (msg?.what) {
            1, 30 -> {
                // 收到这两类消息后，等待状态全部重置
                resetState()
            }
        }
    }

    private fun resetState() {
        pendingCallback = null
        nextAllowedTime = 0
    }

    private class WeakCallback(delegate: ToggleFullScreenApi) : ApiCallback<Any> {

        private val apiRef: WeakReference<ToggleFullScreenApi> = WeakReference(delegate)

        override fun onResult(any: Any?) {
            // Results reach the caller wrapped as a JSON object under "result".
            apiRef.takePendingCallback()?.onSuccess(JSONObject().put("result", any).toString())
        }

        override fun onError(code: Int, msg: String?) {
            apiRef.takePendingCallback()?.onFail(code, msg)
        }

        private fun WeakReference<ToggleFullScreenApi>.takePendingCallback(): ApiCallback<Any>? {
            // If the API is gone there is no cool-down and no callback.
            val api = get() ?: return null
            // 1秒内不允许重复调用
            api.nextAllowedTime = SystemClock.elapsedRealtime() + 1000
            val cb = api.pendingCallback
            api.pendingCallback = null
            return cb
        }
    }

}
