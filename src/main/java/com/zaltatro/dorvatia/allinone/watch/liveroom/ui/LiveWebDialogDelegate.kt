package com.zaltatro.dorvatia.allinone.watch.liveroom.ui

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.exclusion.ExclusionController
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomWebDialogManager
import com.zaltatro.dorvatia.allinone.watch.rain.RainStatusProtocol
import org.json.JSONObject

class LiveWebDialogDelegate(activity: Activity, liveRoom: LiveRoomHost) : ResettableMediaDelegate(activity, liveRoom), SocketListener, WebDialog.InterceptChecker {
    companion object

    private var webDialogManager: LiveRoomWebDialogManager? = null
    private var dialog: WebDialog? = null
    private var dialogExclusion: ExclusionController? = null
    /**
     * 上一次弹窗是否由广播推送打开
     */
    private var pending = false
    private var recordId: String? = null

    override fun onTimeTick(time: Long) {
        SocketManager.registerListener(time, this)
    }

    override fun onSocketMessage(message: SocketMessage?) {
        when (message?.cmd) {
            305852 -> {
                Message.obtain(handler, 1, message?.data).sendToTarget()
            }
            305851 -> {
                Message.obtain(handler, 2, message?.data).sendToTarget()
            }
        }
    }

    // what == 1: 只对当前用户生效; what == 2: 广播推送, 按 recordId 去重
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val data: String? = msg.obj as String?
            var content: JSONObject?
            var linkUrl: String?
            var uid: String = ""
            var recordId: String = ""
            if (!TextUtils.isEmpty(data)) {
                try {
                    content = JSONObject(data).optJSONObject("content")
                    linkUrl = content?.optString("linkUrl", "")
                    uid = content?.optString("", "") ?: ""
                    recordId = content?.optString("recordId", "") ?: ""
                } catch (e: Exception) {
                    content = null
                    linkUrl = null
                }
            } else {
                content = null
                linkUrl = null
            }

            if (content == null || linkUrl == null || TextUtils.isEmpty(linkUrl)) {
                return
            }
            when (msg.what) {
                1 -> {
                    if (GlobalUser.getUserId().toString() != uid) {
                        return
                    }
                    createDialog()
                    showDialogContent(dialog, linkUrl, content.toString())
                    pending = false
                }
                2 -> {
                    if (dialog != null && pending) {
                        return
                    }
                    if (this@LiveWebDialogDelegate.recordId == recordId) { //重复推送
                        return
                    }
                    this@LiveWebDialogDelegate.recordId = recordId
                    createDialog()
                    showDialogContent(dialog, linkUrl, content.toString())
                    pending = true
                }
            }


        }
    }

    private fun createDialog() {
        if (dialog != null) {
            return
        }
        dialog = WebDialog(activity, false, false).apply {
            setListener(object : CommonWebViewDialog.Listener() {
                override fun onDismissed() {
                    super.onDismissed()
                    this@LiveWebDialogDelegate.dialog = null
                }
            })
            val params = WebDialogParams.getDefaultParams(context, LiveRoomInOneStaticCache.getDialogStyle())
            params.gravity = Gravity.CENTER
            setParams(params)
        }
        dialogExclusion = ExclusionController(dialog)
        dialogExclusion?.attach(dialog)

    }

    private fun showDialogContent(dialog: WebDialog?, linkUrl: String, data: String) {
        val runnable = Runnable {
            if (isActivityUnavailable) {
                return@Runnable
            }
            var url: String = linkUrl
            url = GuardJumpHepler.appendParam(url, "roomId", LiveRoomInOneStaticCache.getRoomId().toString())
            url = GuardJumpHepler.appendParam(url, "", LiveRoomInOneStaticCache.getKugouId2().toString())
            url = GuardJumpHepler.appendParam(url, "initData", ImageUrlUtils.encodeUrl(data))
            dialog?.loadUrl(url)
            dialog?.show()
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    /**
     * 主动请求当前房间的链接信息
     */
    fun loadLinkInfo() {
        RainStatusProtocol.requestStatus(LiveRoomInOneStaticCache.getRoomId(), object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                if (isActivityUnavailable) {
                    return
                }
                if (data != null && !TextUtils.isEmpty(data)) {
                    try {
                        val content = JSONObject(data)
                        val linkUrl = content.optString("linkUrl", "")
                        val recordId = content.optString("recordId", "")
                        if (linkUrl != null && !TextUtils.isEmpty(linkUrl) && this@LiveWebDialogDelegate.recordId != recordId) {
                            this@LiveWebDialogDelegate.recordId = recordId
                            createDialog()
                            showDialogContent(dialog, linkUrl, content.toString())
                        }
                    } catch (e: Exception) {
                    }
                }

            }

            override fun onFail(status: Int?, error: String?) {}

            override fun onNetworkError() {}
        })
    }

    fun setDelegate(delegate: LiveRoomWebDialogManager) {
        this.webDialogManager = delegate
    }

    override fun isIntercepted(): Boolean {
        dialogExclusion?.dismiss()
        return true
    }


    fun release() {
        handler.removeCallbacksAndMessages(null)
        dialog?.dismiss()

    }

    override fun onDestroy2() {
    }
}
