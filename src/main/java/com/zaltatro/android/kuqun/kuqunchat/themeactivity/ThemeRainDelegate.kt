/*
 * Shows a theme activity H5 dialog in a chat room. It is fed by a status request in
 * fetchThemeRainInfo and by socket commands 305851 and 305852 arriving in onJsonMessage.
 * initThemeRain needs a positive room id, because it stores the room and anchor ids used for the
 * listener and the URL. Both paths end in showThemeActivityH5, which either defers through
 * pendingShow, skips repeats by URL, activityId and recordId, or reopens the single reused
 * WebDialog. release unregisters the listener and clears this state. A separate static path
 * fetches the room broadcast and forwards it to KuqunMsgParser.
 */
package com.zaltatro.android.kuqun.kuqunchat.themeactivity

import android.text.TextUtils
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuqunMsgParser
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftSwitch
import com.zaltatro.android.kuqun.socket.socket.listener.JsonListener
import com.zaltatro.android.kuqun.socket.socket.proto.SocketMessage
import com.zaltatro.android.kuqun.socket.socket.room.RoomConnector
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.KgLog
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback
import com.zaltatro.dorvatia.allinone.sdk.main.browser.CommonWebViewDialog
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.webdialog.WebDialog
import org.json.JSONObject

/**
 * <pre>
 * 主题活动 POP 代理类
 * 处理：
 * 1. Socket 监听（主题活动信息 + 用户预备通知）
 * 2. 弹出/关闭 H5 弹窗
 * 3. 接口拉取主题活动信息
 * 4. 全局广播消息处理
 * </pre>
 */
class ThemeRainDelegate(private val fragment: KuQunChatFragment) :
    JsonListener {

    companion object {
        /**
         * Is static and needs no delegate instance or initThemeRain; each call gets a fresh
         * RoomBroadcastCallback.
         */
        fun requestRoomBroadcast(groupId: Int, roomId: Int) {
            ThemeRainNetwork.requestRoomBroadcast(
                groupId,
                roomId,
                RoomBroadcastCallback()
            )
        }

        /**
         * Acts only on responses whose code is 0 and that carry a data object. Failures are
         * ignored, and any parse exception is printed and swallowed.
         */
        private class RoomBroadcastCallback : ResponseCallback<String?> {
            override fun onSuccess(p0: NetResponse<String?>?) {
                p0?.let {
                    if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
                        "YsThemeRainDelegate-LOG",
                        "getRoomBroadcast:${p0.data}"
                    )
                    try {
                        val jsonObject = JSONObject(p0.data)
                        if (jsonObject.optInt("code") == 0) {
                            //处理数据
                            val data = jsonObject.optJSONObject("data") ?: return
                            val msgType = data.optInt("msgtype")
                            val cmd = data.optInt("cmd")

                            // cmd=12 → 根据开关处理
                            if (msgType == 2002 && cmd == 12) {
                                if (SpecialGiftSwitch.isSpecialGiftEnabled()) {
                                    KuqunMsgParser.handleGlobalBroadcastOfType(data, 12)
                                }
                                return
                            }

                            // cmd=10 且主题活动开关关闭 → 不处理
                            if (msgType == 2002 && cmd == 10 && !ThemeActivityParser.isActivityEnabled()) {
                                return
                            }
                            KuqunMsgParser.handleGlobalBroadcast(data)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(p0: NetResponse<String?>?) {

            }

        }
    }

    // 房间 ID
    private var fxRoomId = 0

    // 主播 id（从 GroupStatusManager 获取）
    private var starKugouId: Long = 0

    // 弹窗
    private var webDialog: CommonWebViewDialog? = null

    // 标记：是否有待展示的主题活动（Fragment 不可见时置 true，再次可见时消费）
    private var pendingShow = false

    // 场景1：用户预备状态（source=1）时传给 H5 的 recordId
    private val EMPTY_RECORD_ID = "-1"

    // 当前正在展示的 URL / activityId / recordId
    private var currentUrl = ""
    /**
     * Together with currentUrl, these are written only in openThemeWebDialog just before loading
     * and are cleared by release. showThemeActivityH5 compares against them to avoid reopening the
     * same activity.
     */
    private var currentActivityId = ""
    private var currentRecordId = ""

    /**
     * 如果有待展示的主题活动，重新初始化
     */
    fun showPendingThemeRain() {
        // The flag is cleared before re-initialising, and the room id is read fresh from
        // GroupStatusManager's teamId rather than from the stored fxRoomId. If teamId is not
        // positive, nothing is fetched and the flag stays cleared.
        if (pendingShow) {
            pendingShow = false
            initThemeRain(GroupStatusManager.getInstance().teamId)
        }
    }

    /**
     * 初始化主题活动：订阅 socket + 拉取接口
     */
    fun initThemeRain(fxRoomId: Int) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "YsThemeRainDelegate-LOG",
                "initThemeRain: fxRoomId $fxRoomId"
            )
        }
        // A non-positive id returns before any state changes, so the previous room, anchor and
        // subscription stay in place.
        if (fxRoomId <= 0) return
        this.fxRoomId = fxRoomId
        // The anchor id is captured once per init and goes into every built URL as starKugouId.
        starKugouId = GroupStatusManager.getInstance().anchorId

        // The listener is registered before the status request starts, so pushes arriving while
        // the request is in flight are still handled.
        subscribeSocket(this.fxRoomId)
        fetchThemeRainInfo(this.fxRoomId)
    }

    /** 接口拉取主题活动信息 */
    fun fetchThemeRainInfo(roomId: Int) {
        // On success, only a code of 0 with a data object holding non-empty activityId, recordId
        // and linkUrl reaches showThemeActivityH5.
        ThemeRainNetwork.requestThemeRainStatus(roomId, object : ResponseCallback<String?> {

            override fun onSuccess(p0: NetResponse<String?>?) {
                p0?.let {
                    if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
                        "YsThemeRainDelegate-LOG",
                        "getThemeRainInfo:${p0.data}"
                    )
                    try {
                        val jsonObject = JSONObject(p0.data)
                        if (jsonObject.optInt("code") == 0) {
                            //处理数据
                            jsonObject.optJSONObject("data")?.apply {
                                val activityId = optString("activityId")
                                val recordId = optString("recordId")
                                val linkUrl = optString("linkUrl")
                                if (activityId.isNullOrEmpty() || linkUrl.isNullOrEmpty() || recordId.isNullOrEmpty()) {
                                    return
                                }
                                // Unlike the socket path, this passes the whole data object,
                                // linkUrl included, as initData.
                                showThemeActivityH5(
                                    linkUrl,
                                    activityId,
                                    recordId,
                                    toString()
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFailure(p0: NetResponse<String?>?) {
            }

        })

    }

    /**
     * 订阅 Socket：监听 305851（主题活动信息）和 305852（用户预备）
     */
    private fun subscribeSocket(fxRoomId: Int) {
        if (fxRoomId == 0) return
        this.fxRoomId = fxRoomId
        // Registers this delegate for both commands on the room; release removes it using the same
        // room id.
        RoomConnector.addListener(this.fxRoomId.toLong(), this, 305851, 305852)
    }

    override fun onJsonMessage(message: SocketMessage?) {
        if (message == null) return
        if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
            "YsThemeRainDelegate-SOCKET",
            "onSocket:${message.content}"
        )
        // The content object is taken once and stripped of linkUrl for both commands, while each
        // parser below re-reads the full message. A message without content stops here.
        val contentStr = JSONObject(message.content).optJSONObject("content") ?: return
        val json = contentStr.toString()
        val contentStripped = ThemeActivityParser.stripLinkUrl(json)

        when (message.cmd) {
            // 主题活动信息 (source=1) → 弹 H5
            305851 -> {
                val info = ThemeActivityParser.parseActivityInfo(message.content) ?: return
                // Only source 1 is shown. For example, a 305851 push with source 2, or with no
                // source (parsed as 0), is ignored.
                if (info.source != 1) return
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(
                        "YsThemeRainDelegate-LOG",
                        "主题活动信息: activityId:${info.activityId} recordId:${info.recordId} serverTime:${info.serverTime}" +
                                " status:${info.status} linkUrl:${info.linkUrl}"
                    )
                }
                showThemeActivityH5(
                    info.linkUrl ?: "",
                    info.activityId,
                    info.recordId,
                    contentStripped
                )
            }
            // 用户预备 (source=1) → 弹 H5
            305852 -> {
                val notify =
                    ThemeActivityParser.parseUserNotify(message.content) ?: return
                if (notify.source != 1) return
                // 是否是自己，是才展示弹窗
                if (notify.achieveKugouId != UserInfoHelper.getUserId()) return
                if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
                    "YsThemeRainDelegate-LOG",
                    "主题活动预备: activityId:${notify.activityId} linkUrl:${notify.linkUrl}"
                )
                showThemeActivityH5(
                    notify.linkUrl ?: "",
                    notify.activityId,
                    EMPTY_RECORD_ID,
                    contentStripped
                )
            }
        }
    }

    /**
     * 弹出/更新 H5 弹窗（综合判断 URL + activityId + recordId）
     */
    private fun showThemeActivityH5(
        url: String,
        activityId: String?,
        recordId: String?,
        contentStripped: String
    ) {
        if (KgLog.isLogEnabled()) {
            KgLog.logInfoDual(
                "YsThemeRainDelegate-LOG",
                "showThemeActivityH5---isFragmentResume:${!fragment.isCovered} isNormalAliveAndInStack:${fragment.isNormalAliveAndInStack}"
            )
        }
        // Fragment 当前不可展示时先标记，等待再次展示
        if (!fragment.isDialogShowing || !fragment.isNormalAliveAndInStack || fragment.isCovered) {
            pendingShow = true
            return
        }
        if (TextUtils.isEmpty(url)) return
        if (activityId.isNullOrEmpty()) return
        if (recordId.isNullOrEmpty()) return

        // 用户预备（recordId 为 -1）→ 总是重新打开
        if (EMPTY_RECORD_ID == recordId) {
            dismissDialog()
            openThemeWebDialog(url, activityId, recordId, contentStripped)
            return
        }

        // 其他情况：URL 相同且正在显示或 recordId 相同，且 activityId 相同 → 不重复打开
        if (isSameUrlShowing(url) || isSameRecordId(recordId)) {
            if (TextUtils.equals(activityId, currentActivityId)) return
        }
        dismissDialog()
        openThemeWebDialog(url, activityId, recordId, contentStripped)
    }

    /** 弹窗已显示且 URL 相同 */
    private fun isSameUrlShowing(url: String): Boolean {
        // Uses a substring match: a stored original URL that contains the incoming one counts as
        // the same. The result is true only while the dialog exists and is showing.
        return currentUrl.contains(url) && webDialog != null && webDialog!!.isShowing
    }

    /** recordId 相同 */
    private fun isSameRecordId(recordId: String): Boolean {
        return TextUtils.equals(recordId, currentRecordId)
    }

    /** 关闭已有弹窗 */
    private fun dismissDialog() {
        // Only a showing dialog is released and dismissed; the reference is kept so that
        // openThemeWebDialog can reuse it.
        webDialog?.apply {
            if (isShowing) {
                release()
                dismiss()
            }
        }
    }

    /** 打开主题活动 H5 弹窗 */
    private fun openThemeWebDialog(
        originUrl: String,
        activityId: String,
        recordId: String,
        jsonStr: String
    ) {
        if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
            "YsThemeRainDelegate-LOG",
            "发送给H5的参数:$jsonStr"
        )

        // 拼接最终 URL
        val realUrl = ThemeActivityParser.buildH5Url(
            originUrl,
            jsonStr,
            fxRoomId,
            starKugouId
        )

        if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
            "YsThemeRainDelegate-LOG",
            "最终打开的URL:$realUrl"
        )

        // 设置弹窗参数
        val webDialogParams =
            WebDialogParams.getDefaultParams(fragment.hostContext, false)
        webDialogParams.display = 1
        val activity = fragment.activity

        // 创建弹窗（通用方式）
        if (webDialog == null && activity != null) {
            webDialog = WebDialog.create(
                activity,
                false,
                false
            )
        }
        if (webDialog != null) {
            // If the dialog is still showing or loading, the call does nothing and the recorded
            // URL and ids stay as they were.
            if (webDialog!!.isShowing || webDialog!!.isLoading) return
            // 记录当前状态：同时记录 URL、activityId 和 recordId
            currentUrl = originUrl
            currentActivityId = activityId
            currentRecordId = recordId

            webDialog!!.setParams(webDialogParams)
            if (KgLog.isLogEnabled()) KgLog.logDebugWithTag(
                "YsThemeRainDelegate-LOG",
                "执行loadUrl"
            )
            webDialog!!.loadUrl(realUrl)
        }
    }

    fun release() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "YsThemeRainDelegate-LOG",
                "release: fxRoomId $fxRoomId"
            )
        }
        // A listener was only registered for a positive room id, so it is removed only then. The
        // dialog is released and dropped so the next open creates a new one, and all ids and
        // pendingShow are reset.
        if (fxRoomId > 0) RoomConnector.removeListener(fxRoomId.toLong(), this)
        starKugouId = 0L
        fxRoomId = 0

        currentUrl = ""
        currentActivityId = ""
        currentRecordId = ""
        pendingShow = false
        webDialog?.release()
        webDialog = null
    }


}
