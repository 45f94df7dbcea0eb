package com.zaltatro.dorvatia.modul.mobilelive.multimic.delegate

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.protocol.MultiMicConfigRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate.MultiMicUiLayerDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.InviteInfoSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicChangeMicTypeMsg
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicFeedBackEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicVerifyMsg
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomBaseUi
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

class MultiMicShowDelegate(activity: Activity, delegateManager: DelegateManager, liveRoom: LiveViewerHelper) : LiveRoomBaseUi(activity, delegateManager, liveRoom), SocketMessageListener {
    private var currentEntity: MultiMicSocketEntity? = null
    private var multiMicDelegate: MultiMicUiLayerDelegate? = null
    private var auditDelegate: MultiMicAuditDelegate? = null
    var stageDelegate: TalentShowVideoDelegate? = null
        private set
    private var streamDelegate: MultiMicSettingDelegate? = null
    private var inviteDelegate: MultiMicInviteDialog? = null
    private var lastJoinTime: Long = 0
    private var micActive = false
    var retryCount = 0
    val handler = Handler(Looper.getMainLooper())
    val retryDelay = FAConstant.getSocketCheckIntervalMs()
    val retryTask = Runnable { requestLinkMicDetails(true) }

    override fun onTimeTick(roomId: Long) {
        super.onTimeTick(roomId)
        SocketManager.subscribe(roomId, this, *intArrayOf())
    }

    override fun onSocketEvent(event: SocketMessage?) {
        if (event == null || isActivityUnavailable() || TextUtils.isEmpty(event.content)) {
            return
        }
        try {
            when (event.cmd) {
                304107 -> if (event.roomId > 0 && event.roomId == MobileLiveStaticCache.getRoomId()) {
                    val entity: InviteInfoSocketEntity? = MicStarDetailHelper.parseContent(event.content, InviteInfoSocketEntity::class.java)
                    if (entity != null) {
                        showInviteDialog(entity)
                    }
                }
                304114 -> {
                    if (micActive) {
                        val msg = MicStarDetailHelper.parseContent(event.content, MultiMicVerifyMsg::class.java)
                        if (AppLog.isLoggable()) {
                            AppLog.debug("StarMultiMicShowDelegate", "" + msg.operate)
                        }
                        if (msg.operate == 2) {
                            auditDelegate?.audit(msg.kugouId, false)
                        } else if (msg.operate == 4) {
                            auditDelegate?.audit(msg.kugouId, true)
                        }
                    }
                }
                304112 -> if (micActive) {
                    val msg: String? = event.content
                    multiMicDelegate?.onNotifyMessage(msg)
                }
                304109 -> {
                    val entity: MultiMicFeedBackEntity? = MicStarDetailHelper.parseContent(event.content, MultiMicFeedBackEntity::class.java)
                    if (AppLog.isLoggable()) {
                        AppLog.debug("StarMultiMicShowDelegate", "" + entity)
                    }
                    if (entity != null && !TextUtils.isEmpty(entity.msg)) {
                        FxToast.show(mActivity, entity.msg, 1)
                        if (!micActive) {
                            return
                        }
                        multiMicDelegate?.onFeedBack(entity)
                    }
                }
                304113 -> if (micActive) {
                    val msg: MultiMicChangeMicTypeMsg? = MicStarDetailHelper.parseContent(event.content, MultiMicChangeMicTypeMsg::class.java)
                    if (msg != null) {
                        if (msg.streamType == 1) {
                            DialogUtils.showConfirmDialog(context, "", msg.msg ?: "", "", "", true, false, object : DialogUtils.DialogClickListener {
                                override fun onOKClick(dialogInterface: DialogInterface?) {
                                    requestMicTypeAudit(msg, true)
                                    dialogInterface?.dismiss()
                                }

                                override fun onCancelClick(dialogInterface: DialogInterface?) {
                                    requestMicTypeAudit(msg, false)
                                    dialogInterface?.dismiss()
                                }
                            })
                        } else if (msg.streamType == 2) {
                            val entity: MultiMicSocketEntity? = LiveRoomStateHelper.getMultiMicEntity(true)
                            val micStarList = entity?.micStarList
                            if (micStarList != null) {
                                for (next in micStarList) {
                                    if (next.kugouId == msg.kugouId) {
                                        next.streamType = 2
                                    }
                                }
                            }
                        }
                    }
                }
                304110 -> {
                    if (AppLog.isLoggable()) {
                        AppLog.debug("StarMultiMicShowDelegate", "" + event.content)
                    }
                    handleEntityJson(event.content)
                    retryCount = 0
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed(retryTask, retryDelay)
                }
                304111 -> {
                    if (micActive) {
                        if (AppLog.isLoggable() && event.content != null) {
                            val content: String? = event.content
                            AppLog.debug("MultiMicShowDelegate", "" + content)
                        }
                        val content: String? = event.content
                        multiMicDelegate?.onMultiMicVote(content)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun requestMicTypeAudit(changeMicTypeMsg: MultiMicChangeMicTypeMsg, pass: Boolean) {
        val multiMicEntity: MultiMicSocketEntity? = LiveRoomStateHelper.getMultiMicEntity(true)
        if (multiMicEntity != null) {
            val dialog: Dialog = LoadingDialogBuilder(mActivity, 0).setMessage(R.string.fa_photo_upload_waiting).setCancelable(true).setCanceledOnTouchOutside(true).build()
            HttpClientFactory.newDefaultClient().addHeaders(*ApiCommonParams.getCommonHeaders()).params(ApiCommonParams.getCommonParams()).addParam("", changeMicTypeMsg.kugouId).addParam("audit", if (pass) 1 else 0).addParam("multiId", multiMicEntity.multiId).setTag(mActivity.javaClass).setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/userVideoAudit").setConfigKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_userVideoAudit")).post().enqueue(AuditCallback(dialog, changeMicTypeMsg, if (pass) 1 else 0))
        }
    }

    private fun handleEntityJson(json: String) {
        handleEntity(MicStarDetailHelper.parseContent(json, MultiMicSocketEntity::class.java))
    }

    private fun handleEntity(entity: MultiMicSocketEntity?) {
        if (entity == null || lastJoinTime > 0 && lastJoinTime == entity.curJoinTime(LiveRoomStateHelper.getRoomStarUserId())) {
            return
        }
        if (LiveRoomStateHelper.getMultiMicEntity(true) != null && LiveRoomStateHelper.getMultiMicEntity(true).time > entity.time) {
            return
        }
        currentEntity = entity
        // Only the anchor sitting in the first seat of an active stage drives the multi-mic UI
        if (!entity.isOverStage() && entity.micStarList?.let { it.size >= 2 && it.get(0) != null && it.get(0).userId == GlobalUser.getUserId() } == true) {
            MobileLiveStaticCache.setMultiMicSocket(entity)
            if (!micActive) {
                initDelegates()
                sendMessage(LiveRoomBaseUi.obtainMessage(205680))
                micActive = true
            }
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(retryTask, retryDelay)
            stageDelegate?.updateMicLayout(entity)
            multiMicDelegate?.updateSocketEntity(entity)
            val settingDelegate = streamDelegate
            if (settingDelegate != null && settingDelegate.isShowing()) {
                settingDelegate.onMicListChanged(entity)
                return
            }
            return
        }
        refreshMicState()
    }

    fun refreshMicState() {
        if (LiveRoomStateHelper.getMultiMicEntity(true) != null) {
            lastJoinTime = LiveRoomStateHelper.getMultiMicEntity(true).curJoinTime(LiveRoomStateHelper.getRoomStarUserId())
        }
        if (LiveRoomStateHelper.isMultiMicRoom()) {
            sendMessage(LiveRoomBaseUi.obtainMessage(205681, stageDelegate?.isFrontCamera()))
        }
        if (micActive) {
            multiMicDelegate?.onOverStage()
            stageDelegate?.stopTalentShow()
        }
        clearState()
    }

    fun updateStream(entity: MultiMicSocketEntity) {
        if (streamDelegate == null) {
            streamDelegate = MultiMicSettingDelegate(activity, liveRoom)
            addDelegate(streamDelegate)
        }
        streamDelegate?.showSetting(entity)
    }

    private fun initDelegates() {
        if (auditDelegate == null) {
            auditDelegate = MultiMicAuditDelegate(activity, liveRoom)
            addDelegate(auditDelegate)
        }
        if (stageDelegate == null) {
            stageDelegate = TalentShowVideoDelegate(activity, liveRoom, auditDelegate)
            stageDelegate?.bindView(view)
            addDelegate(stageDelegate)
        }
        if (multiMicDelegate == null) {
            multiMicDelegate = MultiMicUiLayerDelegate(activity, liveRoom as LiveRoomHost, true)
            multiMicDelegate?.bindView(view.findViewById<View>(R.id.fx_multi_mic_room_video_area))
            multiMicDelegate?.onPlayerViewChanged(view.findViewById<View>(R.id.fa_multi_pk_blood_layout))
            addDelegate(multiMicDelegate)
        }
    }

    private fun requestLinkMicDetails(retry: Boolean) {
        HttpClientFactory.newDefaultClient().addHeaders(*ApiCommonParams.getCommonHeaders()).params(ApiCommonParams.getCommonParams()).addParam("multiId", "").addParam("", "").addParam("", LiveRoomStateHelper.getRoomId()).setTag(activity.javaClass).setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/linkmicDetails").setConfigKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_linkmicDetails")).get().enqueue(object : ResponseCallback<MultiMicSocketEntity?>() {
            override fun onSuccess(entity: MultiMicSocketEntity?) {
                if (isActivityUnavailable()) {
                    return
                }
                if (entity == null || entity.isOverStage()) {
                    if (retry) {
                        val count = retryCount
                        retryCount = count + 1
                        if (count > 2) {
                            handler.removeCallbacksAndMessages(null)
                            handler.postDelayed(retryTask, retryDelay)
                            return
                        }
                        return
                    }
                    return
                }
                handleEntity(entity)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (!retry || !LiveRoomStateHelper.isMultiMicRoom()) {
                    return
                }
                if (errorCode != null && errorCode == 100031017) {
                    refreshMicState()
                    return
                }
                if (errorCode != null && errorCode == 100031020) {
                    refreshMicState()
                    return
                }
                val count = retryCount
                retryCount = count + 1
                if (count > 2) {
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed(retryTask, retryDelay)
                }
            }

            override fun onNetworkError() {
                onFail(-1, "")
            }
        })
    }

    override fun onDestroy2() {}

    override fun destroy() {
        super.destroy()
        clearState()
        lastJoinTime = 0
    }

    private fun clearState() {
        micActive = false
        currentEntity = null
        MobileLiveStaticCache.setMultiMicSocket(null)
        retryCount = 0
        handler.removeCallbacksAndMessages(null)
    }

    private fun showInviteDialog(entity: InviteInfoSocketEntity) {
        if (inviteDelegate == null) {
            inviteDelegate = MultiMicInviteDialog(activity, liveRoom)
            addDelegate(inviteDelegate)
        }
        inviteDelegate?.showInvite(entity)
    }

    fun onIdle() {}

    fun refreshInviteState() {
        requestLinkMicDetails(false)
        MultiMicConfigRequest.fetchConfig("invite_user_tips", object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                if (isActivityUnavailable() || data == null) {
                    return
                }
                try {
                    val jSONObject: JSONObject = JSONObject(data)
                    MobileLiveStaticCache.setRoomTag(jSONObject.optString("tips"))
                    MobileLiveStaticCache.setRoomType(jSONObject.optInt("days"))
                } catch (e: Exception) {
                    if (AppLog.isLoggable()) {
                        AppLog.error("StarMultiMicShowDelegate", "fetchConfig ex:$e")
                    }
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}
            override fun onNetworkError() {}
        }, activity.javaClass)
        MultiMicConfigRequest.fetchConfig("audit_time", object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                if (isActivityUnavailable() || data == null) {
                    return
                }
                try {
                    MobileLiveStaticCache.setRoomSubType(data.toInt())
                } catch (e: Exception) {
                    if (AppLog.isLoggable()) {
                        AppLog.error("StarMultiMicShowDelegate", "fetchConfig ex:$e")
                    }
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {}
            override fun onNetworkError() {}
        }, activity.javaClass)
    }

    fun notifyStageChanged(enable: Boolean) {
        val multiMicSocketEntity: MultiMicSocketEntity? = currentEntity
        if (multiMicSocketEntity == null || multiMicDelegate == null) {
            return
        }
        val talentShowVideoDelegate: TalentShowVideoDelegate? = stageDelegate ?: return
        talentShowVideoDelegate?.startTalentShow(multiMicSocketEntity, enable)
        multiMicDelegate?.updateSocketEntity(currentEntity)
    }

    fun updateMicTime(time: Long) {
        multiMicDelegate?.requestCloseVideo(time)
    }

    fun dismissAudit() {
        auditDelegate?.dismiss()
    }

    private inner class AuditCallback(inDialog: Dialog?, changeMicTypeMsg: MultiMicChangeMicTypeMsg, audit: Int) : BaseStringCallback() {
        private var auditFlag: Int
        private var dialog: Dialog?
        private var msg: MultiMicChangeMicTypeMsg

        init {
            this.dialog = inDialog
            msg = changeMicTypeMsg
            auditFlag = audit
        }

        override fun onFail(inFailCode: Int?, inFailString: String?) {
            if (isActivityUnavailable()) {
                return
            }
            FxToast.show(activity, inFailString, 1)
        }

        override fun onNetworkError() {
            if (isActivityUnavailable()) {
                return
            }
            FxToast.show(activity, context.getResources().getString(R.string.fa_common_no_network), 1)
        }

        override fun onSuccess(data: String?) {
            if (isActivityUnavailable()) {
                return
            }
            val multiMicEntity: MultiMicSocketEntity? = LiveRoomStateHelper.getMultiMicEntity(true)
            if (multiMicEntity != null) {
                val micStarList = multiMicEntity.micStarList
                if (micStarList != null) {
                    for (next in micStarList) {
                        if (next.kugouId == msg.kugouId) {
                            next.streamType = 1
                        }
                    }
                }
            }
        }

        override fun onFinish() {
            super.onFinish()
            dialog?.dismiss()
        }
    }

    companion object
}
