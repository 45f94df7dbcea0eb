package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LiveRoomLauncher
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.ArtPkHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.InviteInfoSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicChangeMicTypeMsg
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicFeedBackEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicVerifyMsg
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate.SingPkShowDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.FASlidingSupportContainer
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveAllStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.mobilelive.viewer.entity.StringConfig

/**
 * 多人连麦展示
 * 处理多人连麦相关的 Socket 消息，拉取连麦详情并切换直播间的连麦模式。
 * 通过 isHost 区分主播/观众差异。
 */
class MultiMicShowDelegate(
    activity: Activity,
    delegateManager: DelegateManager,
    liveRoom: LiveRoomHost,
    private val isHost: Boolean
) : SharedComponentMediaDelegate(activity, delegateManager, liveRoom), SocketMessageListener, IndexCallback {

    private val singPkEnabled = FAConstant.isSingPkEnabled()

    private var micLinkDelegate: MultiMicUiLayerDelegate? = null
    private var inviteDelegate: InviteLinkMicDelegate? = null
    private var singPkDelegate: SingPkShowDelegate? = null

    private var micStarDelegate: MultiMicViewerVideoDelegate? = null

    private var stageDelegate: MultiMicViewerSettingDialogDelegate? = null
    private var overlayView: View? = null

    var retryCount = 0
    private var lastJoinTime: Long = 0L
    val retryIntervalMs = FAConstant.getSocketCheckIntervalMs()
    val mainHandler = Handler(Looper.getMainLooper())

    // 定时拉取连麦详情
    val timeoutRunnable = Runnable { requestMultiMicInfo(true, "") }

    override fun onTimeTick(dateTime: Long) {
        super.onTimeTick(dateTime)
        SocketManager.registerListener(dateTime, this)
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        if (micLinkDelegate == null) {
            micLinkDelegate = MultiMicUiLayerDelegate(hostActivity, media, false)
            addDelegate(micLinkDelegate)
        }
        if (singPkDelegate == null && singPkEnabled) {
            singPkDelegate = SingPkShowDelegate(
                hostActivity, delegates, media, false, this
            )
            singPkDelegate?.bindView(view)
            singPkDelegate?.setAnchorView(hostActivity.findViewById<View>(R.id.sing_pk_anchor))
            addDelegate(singPkDelegate)
        }
    }

    override fun onSocketMessage(message: SocketMessage?) {
        if (message == null || isActivityUnavailable() || TextUtils.isEmpty(message.content)) return
        try {
            if (LiveRoomInOneStaticCache.isMultiMicBlocked()) return
            singPkDelegate?.onSocketMessage(message)
            when (message.cmd) {
                304107 -> {
                    if (AppLog.isLoggable()) AppLog.debug("MultiMicShowDelegate", "多人连麦 主播收到连麦邀请:${message.content}")
                    if (GlobalUser.isLogin() && GlobalUser.getKugouId() == LiveRoomInOneStaticCache.getStarKugouId()) {
                        return
                    }
                    if (AppRuntime.isKugouApp()) {
                        DialogHelper.showConfirmDialog(
                            context, "", "", "打开示例直播", "", false,
                            object : DialogUtils.DialogClickListener {
                                override fun onOKClick(dialog: DialogInterface?) {
                                    if (DorvatiaRouter.getFxEntranceIntent(hostActivity) == null) {
                                        val absPlaybackDelegate = createMessageWithObj(
                                            999, 1, 2,
                                            StringConfig(
                                                DorvatiaRouter.getDefaultDownloadFxAppUrl(), "16"
                                            )
                                        )
                                        forwardMessage(absPlaybackDelegate)
                                    } else {
                                        val param = "action=openLive&roomId=" +
                                                LiveRoomInOneStaticCache.getRoomId() +
                                                "&source=pkAddition"
                                        LiveRoomLauncher.launchLiveRoom(hostActivity, param)
                                    }
                                    dialog?.dismiss()
                                }
                                override fun onCancelClick(dialog: DialogInterface?) {
                                    dialog?.dismiss()
                                }
                            }
                        )
                        return
                    }
                    if (message.roomId > 0 && message.roomId == LiveRoomInOneStaticCache.getRoomId() && !isHost) {
                        val detailInfo = MicStarDetailHelper.parseContent(
                            message.content, InviteInfoSocketEntity::class.java
                        )
                        if (detailInfo != null) {
                            showInvite(detailInfo)
                        }
                    }
                }
                304109 -> {
                    val invitationFeedback = MicStarDetailHelper.parseContent(
                        message.content, MultiMicFeedBackEntity::class.java
                    )
                    if (invitationFeedback != null && !TextUtils.isEmpty(invitationFeedback.msg)) {
                        FxToast.showWithDuration(activity, invitationFeedback.msg, 1)
                    }
                }
                304110 -> {
                    if (AppLog.isLoggable()) AppLog.debug("MultiMicShowDelegate", "${message.content}")
                    handleEntityJson(message.content)
                    retryCount = 0
                    mainHandler.removeCallbacksAndMessages(null)
                    mainHandler.postDelayed(timeoutRunnable, retryIntervalMs)
                }
                304111 -> {
                    if (LiveRoomInOneStaticCache.isMultiMicStageEnabled()) {
                        if (AppLog.isLoggable() && message.content != null) AppLog.debug("MultiMicShowDelegate", "${message.content}")
                        micLinkDelegate?.onMultiMicVote(message.content)
                    }
                }
                304113 -> {
                    val changeMicTypeMsg = MicStarDetailHelper.parseContent(
                        message.content, MultiMicChangeMicTypeMsg::class.java
                    )
                }
                304114 -> {
                    val verifyMsg = MicStarDetailHelper.parseContent(message.content, MultiMicVerifyMsg::class.java)
                    if (AppLog.isLoggable()) AppLog.debug("MultiMicShowDelegate", "${verifyMsg}")
                    if (!LiveRoomInOneStaticCache.isMultiMicFeatureEnabled()) return
                    when (verifyMsg.operate) {
                        1 -> {
                            if (verifyMsg.status == 1) {
                                forwardMessage(
                                    createMessageWithArgs(205589, 1, 0)
                                )
                            }
                            FxToast.show(activity, verifyMsg.msg)
                        }
                        3 -> {
                            FxToast.show(activity, verifyMsg.msg)
                            forwardMessage(
                                createMessageWithArgs(205589, 0, 0)
                            )
                        }
                        5 -> {
                            FxToast.show(activity, verifyMsg.msg)
                            micLinkDelegate?.setLayoutVisible(false)
                        }
                    }
                }
            }
        } catch (e: Exception) { }
    }

    private fun showInvite(entity: InviteInfoSocketEntity) {
        if (inviteDelegate == null) {
            inviteDelegate = InviteLinkMicDelegate(hostActivity, media)
            addDelegate(inviteDelegate)
        }
        inviteDelegate?.showInvite(entity)
    }

    internal fun handleEntityJson(content: String) {
        val entity = MicStarDetailHelper.parseContent(content, MultiMicSocketEntity::class.java)
        onMultiMicStart(entity)
    }

    /**
     * 连麦启动/更新
     * 有效的连麦数据进入连麦模式并刷新麦位，否则退出连麦
     */
    fun onMultiMicStart(entity: MultiMicSocketEntity?) {
        if (entity == null || !LiveRoomInOneStaticCache.isMultiMicSwitchOn()) return
        if (AppLog.isLoggable()) AppLog.debug("MultiMicShowDelegate", "multiMicStart detailInfoEntity:$entity")

        // 过滤同一连麦请求
        if (lastJoinTime > 0L && lastJoinTime == entity.curJoinTime(LiveAllStaticCache.getUserKugouId())) {
            return
        }
        // 比较本地保存实体，过滤推送时间较小的无效 socket 推送
        if (LiveAllStaticCache.getMultiMicInfoEntity(false) != null &&
            LiveAllStaticCache.getMultiMicInfoEntity(false).time > entity.time
        ) {
            return
        }
        if (entity.isOverStage() && !LiveRoomInOneStaticCache.isMultiMicStageEnabled()) {
            return
        }
        val micStarList = entity.micStarList
        if (!entity.isOverStage() && micStarList != null && micStarList.size >= 2 && micStarList.firstOrNull() != null) {
            LiveRoomInOneStaticCache.setMultiMicSocketEntity(entity)
            val selfStar = findSelfMicStar(entity)
            if (selfStar != null && selfStar.userId > 0L) {
                startMultiMicMode()
                if (LiveRoomInOneStaticCache.isMultiMicStageEnabled()) {
                    scheduleTimeout(entity)
                }
                if (!LiveRoomInOneStaticCache.isMultiMicFeatureEnabled()) {
                    if (micStarDelegate == null) {
                        micStarDelegate = MultiMicViewerVideoDelegate(hostActivity, media)
                        addDelegate(micStarDelegate)
                        micStarDelegate?.bindView(hostActivity.findViewById<View>(R.id.multi_mic_play_view))
                    }
                    micStarDelegate?.startMic(entity, selfStar)
                    LiveRoomInOneStaticCache.setMultiMicBarShown(true)
                } else {
                    micStarDelegate?.updateLayout(entity)
                    micStarDelegate?.updateDetailInfo(entity)
                }
            } else {
                if (!LiveRoomInOneStaticCache.isMultiMicBarShown()) {
                    startMultiMicMode()
                    if (LiveRoomInOneStaticCache.isMultiMicStageEnabled()) {
                        scheduleTimeout(entity)
                    }
                }
                if (LiveRoomInOneStaticCache.isMultiMicFeatureEnabled()) {
                    micStarDelegate?.release()
                }
            }
            return
        }
        exitMultiMic()
    }

    private fun startMultiMicMode() {
        if (LiveAllStaticCache.isMultiMicRoom() || isActivityUnavailable()) return
        adjustSlidingContainer()
        LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.MULTI_MIC)
        LiveRoomInOneStaticCache.setMultiMicActive(true)
        delegates.dispatchRoomModeChanged(LiveRoomInOneStaticCache.getLiveRoomMode())
        forwardMessage(createMessage(20204))
        micLinkDelegate?.refreshLayout()
    }

    private fun findSelfMicStar(entity: MultiMicSocketEntity): MicStar? {
        val starList = entity.micStarList ?: return null
        if (starList.size < 2) return null
        for (starEntity in starList) {
            if (starEntity != null && starEntity.userId == GlobalUser.getUserId()) {
                if (starEntity.roomId == LiveAllStaticCache.getRoomId() &&
                    starEntity.kugouId != LiveRoomInOneStaticCache.getStarKugouId()
                ) {
                    return starEntity
                }
            }
        }
        return null
    }

    /**
     * 拉取连麦详情
     * isRetry 为 true 时由定时任务触发，失败后按次数重新计时
     */
    private fun requestMultiMicInfo(isRetry: Boolean, multiId: String) {
        val configKey: FxConfigKey
        val url: String
        if (!GlobalUser.isLogin()) {
            configKey = FxConfigKey(
                "api.fx.platform.multifreelinkmic_http_guests_linkmicDetails",
                "show.room.multifreelinkmic.guest_link_details"
            )
            url = "https://service.example/platform/multifreelinkmic/http/guests/linkmicDetails"
        } else {
            configKey = FxConfigKey(
                "api.fx.platform.multifreelinkmic_http_mobile_linkmicDetails",
                "show.room.multifreelinkmic.link_details"
            )
            url = "https://service.example/platform/multifreelinkmic/http/mobile/linkmicDetails"
        }
        val currentRoomId = LiveRoomInOneStaticCache.getRoomId()
        HttpClientFactory.create()
            .addHeaders(*ApiCommonParams.getCommonHeaders())
            .withParams(ApiCommonParams.getCommonParams())
            .addParam("multiId", multiId)
            .addParam("", LiveAllStaticCache.getLiveRoomId())
            .tag(hostActivity.javaClass)
            .url(url)
            .configKey(configKey)
            .build()
            .execute(object : ResponseCallback<MultiMicSocketEntity>() {
                override fun onSuccess(entity: MultiMicSocketEntity?) {
                    if (isActivityUnavailable() || currentRoomId != LiveRoomInOneStaticCache.getRoomId()) return
                    if (entity != null && !entity.isOverStage()) {
                        if (entity.linkType == 4 && !isRetry) {
                            singPkDelegate?.requestPkInfo()
                        }
                        onMultiMicStart(entity)
                    } else if (isRetry) {
                        if (retryCount < 3) {
                            mainHandler.removeCallbacksAndMessages(null)
                            mainHandler.postDelayed(timeoutRunnable, retryIntervalMs)
                        }
                        retryCount = retryCount + 1
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (!isRetry || !LiveAllStaticCache.isMultiMicRoom() || currentRoomId != LiveRoomInOneStaticCache.getRoomId()) {
                        return
                    }
                    if (errorCode != 100031017 && errorCode != 100031020) {
                        if (retryCount < 3) {
                            mainHandler.removeCallbacksAndMessages(null)
                            mainHandler.postDelayed(timeoutRunnable, retryIntervalMs)
                        }
                        retryCount = retryCount + 1
                        return
                    }
                    // 其他情况：退出连麦
                    exitMultiMic()
                }

                override fun onNetworkError() {
                    onFail(-1, "")
                }
            })
    }

    private fun adjustSlidingContainer() {
        if (micLinkDelegate == null || view == null) return
        if (micLinkDelegate?.isAttached()!!) return
        val container = view?.findViewById<View>(R.id.sliding_support_container) as FASlidingSupportContainer?
        val overlayView = overlayView
        if (overlayView != null && container != null) {
            container.setSlidingTarget(overlayView, "")
        }
        container?.let { micLinkDelegate?.bindView(it) }
        view?.findViewById<View>(R.id.multi_mic_player_layer)?.let { micLinkDelegate?.onPlayerViewChanged(it) }
    }

    private fun scheduleTimeout(entity: MultiMicSocketEntity) {
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed(timeoutRunnable, retryIntervalMs)
        micLinkDelegate?.updateSocketEntity(entity)
    }

    /**
     * 退出多人连麦，恢复普通模式
     */
    fun exitMultiMic() {
        if (LiveAllStaticCache.isMultiMicRoom()) {
            if (LiveRoomInOneStaticCache.isMultiMicFeatureEnabled()) {
                micStarDelegate?.release()
            }
            micLinkDelegate?.onOverStage()
            stageDelegate?.clearMuteKeepMap()
            retryCount = 0
            mainHandler.removeCallbacksAndMessages(null)
            LiveRoomInOneStaticCache.setMultiMicActive(false)
            if (LiveAllStaticCache.getMultiMicInfoEntity(false) != null) {
                lastJoinTime = LiveAllStaticCache.getMultiMicInfoEntity(false)
                    .curJoinTime(LiveAllStaticCache.getUserKugouId())
            }
            clearMultiMicCache()
            ArtPkHelper.clearCache()
            singPkDelegate?.onPkEnded()
            LiveRoomInOneStaticCache.setLiveRoomMode(LiveRoomMode.NORMAL)
            forwardMessage(createMessage(205682))
        }
    }

    fun onMultiMicEnd() {
        if (LiveRoomInOneStaticCache.isMultiMicFeatureEnabled()) {
            micStarDelegate?.release()
            LiveRoomInOneStaticCache.setMultiMicBarShown(false)
            stageDelegate?.clearMuteKeepMap()
        }
    }

    private fun clearMultiMicCache() {
        LiveRoomInOneStaticCache.setMultiMicBarShown(false)
        LiveRoomInOneStaticCache.setMultiMicSocketEntity(null)
    }

    override fun destroy() {
        super.destroy()
        if (LiveAllStaticCache.isMultiMicRoom() || LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.MULTI_MIC) {
            exitMultiMic()
        }
        clearMultiMicCache()
        lastJoinTime = 0L
        ArtPkHelper.clearCache()
        mainHandler.removeCallbacksAndMessages(null)
    }

    fun onIndexChangeFinished() { }

    override fun onIndexChanged2(index: Int) {
        if (index == 2) {
            if (LiveAllStaticCache.isMultiMicRoom() || LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.MULTI_MIC) {
                exitMultiMic()
            }
        } else {
            restoreMultiMicState()
        }
    }

    private fun restoreMultiMicState() {
        if (LiveRoomInOneStaticCache.isMultiMicBlocked()) return
        if (!LiveRoomInOneStaticCache.isMultiMicStageEnabled() && LiveAllStaticCache.getMultiMicInfoEntity(false) != null) {
            startMultiMicMode()
            if (LiveRoomInOneStaticCache.isMultiMicStageEnabled() && LiveAllStaticCache.getMultiMicInfoEntity(false) != null) {
                scheduleTimeout(LiveAllStaticCache.getMultiMicInfoEntity(false))
                view?.post {
                    if (LiveRoomInOneStaticCache.isMultiMicFeatureEnabled()) {
                        forwardMessage(
                            createMessage(205680)
                        )
                    }
                }
            }
        }
    }

    /**
     * 主动拉取一次连麦详情
     */
    fun refreshMultiMicInfo() {
        if (LiveRoomInOneStaticCache.isMultiMicBlocked()) return
        requestMultiMicInfo(false, "")
    }

    /**
     * 设置覆盖视图，进入连麦模式时挂载到 FASlidingSupportContainer
     */
    fun setOverlayView(v: View?) {
        overlayView = v
    }

    fun showStageDelegate() {
        if (!LiveRoomInOneStaticCache.isMultiMicFeatureEnabled()) return
        val entity = LiveRoomInOneStaticCache.getCachedMultiMicEntity()
        entity?.let {
            if (stageDelegate == null) {
                stageDelegate = MultiMicViewerSettingDialogDelegate(hostActivity, media)
                addDelegate(micStarDelegate)
                addDelegate(stageDelegate)
            }
            stageDelegate?.getMicSocketEntity(it)
        }
    }

    /**
     * 切换媒体类型
     */
    fun switchMediaType(i: Int) {
        if (micStarDelegate == null) return
        micStarDelegate?.switchMediaType(i)
    }

    fun requestRefresh() {
        refreshMultiMicInfo()
    }

    fun dispatchSingPkEvent(entity: LyricSyncHelper.SyncEntity?) {
        singPkDelegate?.onUserInfoChanged(entity)
    }

    fun refreshMediaState() {
        if (LiveRoomInOneStaticCache.isPushAlgorithmEnabled()) {
            micLinkDelegate?.hideContainer()
        }
    }
}
