/*
 * Shows an incoming private one-to-one voice invite as a global overlay and sends the user's
 * answer. The delegate registers msgListener with MsgCenterDataStore on construction and removes
 * it in destroy. Invite messages post showVoiceInvite to handler, and answer messages with
 * answerType 3 from the pending user post dismissFloatView. showVoiceInvite skips the invite when
 * the activity is gone or isBusy reports a conflict; otherwise it builds the overlay, wires cancel
 * and accept to answerMicInvite, and schedules an automatic dismiss. pendingUserId links the shown
 * overlay to the answer messages that may close it and is reset to 0 on each dismiss.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.msgcenter.entity.MsgEntity
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayView
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayManager
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.Private1V1ChatBusinessExt
import com.zaltatro.dorvatia.allinone.watch.private1v1chat.Private1v1ChatApi
import com.zaltatro.dorvatia.enterproxy.Source
import com.zaltatro.dorvatia.media.ILiveRoomListEntity
import com.zaltatro.dorvatia.modul.msgcenter.helper.MsgCallHelper
import com.zaltatro.dorvatia.proto.messages.UserMessages
import com.zaltatro.dorvatia.router.FALiveRoomRouter

class Private1V1ChatTipsDelegate(activity: Activity) : Delegate(activity) {

    private var pendingUserId: Int? = 0

    companion object {
        private var TAG = "Private1V1ChatTipsDelegate"
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this delegate. Listener callbacks use it to run overlay work on that thread, and
     * destroy clears its queue.
     */
    private var handler: Handler? = Handler()

    private val msgListener: MsgReceiveCallback = object : MsgReceiveCallback() {
        // Scans a batch for an answer message that matches pendingUserId, posts a dismiss for the
        // first match and returns 1. A message without ext info ends the scan with 0, and one
        // without the business ext stops the loop and reaches the final return 0. Unlike
        // onMessageReceived, this path does not check isPrivateRoomEnabled.
        override fun onMessagesReceived(msgs: Array<MsgEntity>, flag: Boolean, i: Int): Int {
            if (msgs.isNotEmpty()) {
                for (msgEntity in msgs) {
                    val entityBase = MsgEntityBaseForUI(msgEntity)
                    val msgExtInfo = entityBase.msgExtInfo ?: return 0
                    val msgBusniessInfo =
                        msgExtInfo.getCustomExtInfo(Private1V1ChatBusinessExt::class.java) ?: break
                    if (msgBusniessInfo.isInviteMsg == false) {
                        val dialogMsg = msgBusniessInfo.voiceToolInviteAnswerMsg
                        if (dialogMsg != null) {
                            if (dialogMsg.answerType == 3) {
                                val id = pendingUserId
                                if (id != null && id == dialogMsg.userId) {
                                    handler?.post {
                                        dismissFloatView()
                                    }
                                    return 1
                                }
                            }
                        }
                    }
                }
            }
            return 0
        }

        // Single messages are ignored while isPrivateRoomEnabled is false. Invites and matching
        // answers are both handed to handler, and the result is always 0.
        override fun onMessageReceived(msg: MsgEntity): Int {
            if (!FAConstant.isPrivateRoomEnabled()) return 0

            val entityBase = MsgEntityBaseForUI(msg)
            val msgExtInfo = entityBase.msgExtInfo ?: return 0
            val msgBusniessInfo = msgExtInfo.getCustomExtInfo(Private1V1ChatBusinessExt::class.java)
            if (msgBusniessInfo != null) {
                if (msgBusniessInfo.isInviteMsg == true) {
                    handler?.post {
                        showVoiceInvite(msgBusniessInfo.voiceToolInviteMsg)
                    }
                } else {
                    //语音邀请回复消息
                    val dialogMsg = msgBusniessInfo.voiceToolInviteAnswerMsg
                    if (dialogMsg != null) {
                        if (dialogMsg.answerType == 3) {
                            val id = pendingUserId
                            if (id != null && id == dialogMsg.userId) {
                                handler?.post {
                                    dismissFloatView()
                                }
                            }
                        }
                    }
                }
            }
            return 0
        }
    }

    init {
        MsgCenterDataStore.addListener("TAG_ALL_FXCHAT", msgListener)
    }


    fun logDebug(tag: String, msg: String) {
        if (AppLog.printLog) AppLog.debug(tag, msg)
    }

    /**
     * Checks run in order, the first match wins, and each logs its reason. The overlay check keeps
     * a new invite from replacing an overlay that OverlayManager is already showing.
     */
    fun isBusy(): Boolean {
        //正在开播
        if (!MobileLiveStaticCache.isBeginLiveNull()) {
            logDebug(TAG, "正在开播")
            return true
        }
        //当前已有浮层
        val instance = OverlayManager.getInstance()
        if (instance.isShowing) {
            logDebug(TAG, "当前已有浮层")
            return true
        }

        //正在通话
        if (MsgCallHelper.isCalling()) {
            logDebug(TAG, "正在通话")
            return true
        }


        //语音匹配 匹配成功在连接中
        if (MsgCallHelper.isMatched() && MsgCallHelper.matchState == 3) {
            logDebug(TAG, "语音匹配 匹配成功在连接中")
            return true
        }

        return false
    }


    fun showVoiceInvite(info: UserMessages.UserInfo2?) {
        if (info == null) return
        if (isActivityUnavailable || isBusy()) {
            logDebug(TAG, "浮层被过滤")
            return
        }
        // Both the room id and the status must be positive. Status is also the value sent to
        // answerMicInvite, used to build the room entity on accept, and stored as pendingUserId.
        if (info.roomId <= 0 || info.status <= 0) {
            logDebug(TAG, "socket信息有误")
            return
        }
        //初始化浮层数据
        val floatView = OverlayView(AppFacade.getApplication(),
            R.layout.fx_private_1v1_call_float_layout)
        val fxVoiceCallTitle = floatView.findViewById<TextView>(R.id.fx_voice_call_title)
        val fxVoiceCallLogo = floatView.findViewById<ImageView>(R.id.fx_voice_call_logo)
        val fxVoiceCallCancel = floatView.findViewById<View>(R.id.fx_voice_call_cancel)
        val fxVoiceCallAccept = floatView.findViewById<View>(R.id.fx_voice_call_accept)
        fxVoiceCallTitle.text = info.nickname
        ImageLoader.with2(AppFacade.getApplication())
            .buildRequest(
                ImageUrlHelper.getSizedUrl(
                    info.avatarUrl,
                    "100x100"))
            .build()
            .placeholder(R.drawable.fa_default_user_square).into(fxVoiceCallLogo)
        // The overlay closes on every tap, but the request is sent only when ClickThrottle allows
        // it. Network errors and success are silent, and a failure shows the server message as a
        // toast when one is given and the activity is still available.
        fxVoiceCallCancel.setOnClickListener {
            dismissFloatView()
            if (!ClickThrottle.tryAcquire()) return@setOnClickListener
            Private1v1ChatApi.answerMicInvite(1,
                2,
                info.status,
                1,
                object : BaseStringCallback() {
                    override fun onNetworkError() {
                    }
    
                    override fun onSuccess(data: String?) {
                    }
    
                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        showFailMessage(errorCode, errorMessage)
                    }
    
                    fun showFailMessage(i: Int?, s: String?) {
                        val activityUnavailable = isActivityUnavailable
                        if (activityUnavailable) return
                        if (s != null) {
                            FxToast.show(DorvatiaRouter.getApplication(), s, 1)
                        }
                    }
                })
        }
        // Same flow as cancel, with 1 in place of 2 as the second argument. On success, if the
        // activity is still available, it enters the live room built from info.status, using the
        // private one-to-one source and flag.
        fxVoiceCallAccept.setOnClickListener {
            dismissFloatView()
            if (!ClickThrottle.tryAcquire()) return@setOnClickListener
            Private1v1ChatApi.answerMicInvite(1,
                1,
                info.status,
                1,
                object : BaseStringCallback() {
                    override fun onNetworkError() {
                    }
    
                    override fun onSuccess(data: String?) {
                        val activityUnavailable = isActivityUnavailable
                        if (activityUnavailable) return
                        // 进入语音1V1直播间
                        FALiveRoomRouter.obtain()
                            .setLiveRoomListEntity(
                                LiveRoomEntityFactory2.create(0L, info.status.toLong(), "", "") as ILiveRoomListEntity)
                            .setFAKeySource(Source.PRIVATE_1V1_USEAR)
                            .setRefer(0)
                            .setIsPrivate1v1User(true)
                            .enter(getContext2())
                    }
    
                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        showFailMessage(errorCode, errorMessage)
                    }
    
                    fun showFailMessage(i: Int?, s: String?) {
                        val activityUnavailable = isActivityUnavailable
                        if (activityUnavailable) return
                        if (s != null) {
                            FxToast.show(DorvatiaRouter.getApplication(), s, 1)
                        }
                    }
                })
        }
        pendingUserId = info.status
        // Clearing every pending callback cancels the previous invite's timer and any other queued
        // posts on this handler, so only the newest overlay's timeout runs. The delay is the
        // configured wait in seconds; for example, 15 gives 15000 ms.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            dismissFloatView()
        }, FAConstant.getPrivateRoomCallWaitTimeAlert() * 1000L)
        //展示浮层
        OverlayManager.getInstance().setOverlay(floatView, 0)
        //刷新下浮层
        OverlayManager.getInstance().show()
    }

    /**
     * Both the timeout and matching answer messages come through here. It dismisses whatever
     * OverlayManager is currently showing and resets pendingUserId to 0.
     */
    private fun dismissFloatView() {
        OverlayManager.getInstance().dismiss()
        pendingUserId = 0
    }

    /**
     * Cancels a pending timeout and unregisters the listener; the overlay itself is not dismissed
     * here.
     */
    override fun destroy() {
        super.destroy()
        handler?.removeCallbacksAndMessages(null)
        MsgCenterDataStore.removeListener("TAG_ALL_FXCHAT", msgListener)
    }

}
