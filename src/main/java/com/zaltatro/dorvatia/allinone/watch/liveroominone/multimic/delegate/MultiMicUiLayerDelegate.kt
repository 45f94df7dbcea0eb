/*
 * Drives the multi-mic overlay of a live room: it keeps the latest socket entity, an ordered list
 * of mic star ids and a layout value, and feeds them to a MultiMicPkPanel and a
 * MultiMicTeamPkBloodBarDelegate. Both helpers are created only when bindView receives a
 * ViewGroup. Socket entities enter through updateSocketEntity and are routed by type in
 * dispatchSocketEntity. Overloads of onEventMainThread bring layout, mute, star-list, volume,
 * hide-flag, click and gift-dialog updates. Star lists come from two packet kinds: a
 * MultiRoomCache packet sets initDataDone and arms a timeout that clears it, and while it is set
 * the TalentShowPacket path leaves the ids alone.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.ParamsHiddenFlagEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MultiRoomCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowPacket
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ClickPKAreaEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreDialogStatusEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicFeedBackEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicLinkEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicNotifyEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicVoteEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper.MultiMicPkPanel
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper.MultiMicPlayInfoView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.event.RoomStateEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorListener
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.LayoutEvent
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 多麦模式 UI 层代理.
 */
class MultiMicUiLayerDelegate(
    activity: Activity,
    liveRoom: LiveRoomHost,
    private val isHost: Boolean
) : ResettableMediaDelegate(activity, liveRoom), PkDetectorListener {

    /**
     * Set in bindView only when the bound view is a ViewGroup and null before that; every show and
     * hide path does nothing while it is null.
     */
    var containerView: ViewGroup? = null
        private set
    /**
     * The main panel, created in bindView. All calls go through ?., so events that arrive before
     * binding are dropped. Its avatar click listener calls requestCloseVideo.
     */
    var micHelper: MultiMicPkPanel? = null
        private set
    /**
     * The blood bar helper. It takes PK info from dispatchSocketEntity, votes, the player view
     * from onPlayerViewChanged and the gift-dialog offset.
     */
    private var subHelper: MultiMicTeamPkBloodBarDelegate? = null
    /**
     * True from bindView until detachView; it is read only through isAttached.
     */
    private var attached: Boolean = false
    /**
     * While true, setLayoutVisible(true) and the 20 second restore in setLayoutVisible leave the
     * container hidden. hideForFreeLinkMic sets it. showForFreeLinkMic, startMainTimerTask and a
     * non-multi-mic ParamsHiddenFlagEvent clear it.
     */
    private var hidden: Boolean = false
    /**
     * The last entity given to updateSocketEntity, possibly null. The TalentShowPacket handler
     * writes mute values into its micStarList.
     */
    private var socketEntity: MultiMicSocketEntity? = null
    private var pendingData: String? = null
    /**
     * The ordered ids passed to every panel call in dispatchSocketEntity. updateMicStars fills it
     * from packets and refreshMicStarIds fills it from the cached entity. Over-stage and destroy
     * empty it.
     */
    private val micStarIds: ArrayList<Long> = ArrayList()
    /**
     * Stays -1 until the first updateMicStars call. After that, a changed layout value forces a
     * redispatch even when the ids are the same.
     */
    private var layoutMode = -1
    /**
     * Computed on first use in the gift dialog handler, so the screen height is read once and kept
     * for the delegate's lifetime.
     */
    private val screenH: Int by lazy { DisplayUtils.getScreenHeight(context2) }
    /** 是否已初始化数据,默认为false. */
    private var initDataDone: Boolean = false
    /**
     * The hide timer, the packet timeout and the pad relayout are all posted here, so destroy can
     * drop them with one removeCallbacksAndMessages(null).
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 隐藏10秒后重置隐藏标记. */
    private val startMainTimerTask = Runnable { hidden = false }

    /**
     * Seconds after the last accepted MultiRoomCache packet before initDataDone is cleared. The
     * init block replaces it with the configured value.
     */
    private var post2_timeoutSecond: Int = 10
    /**
     * Gates the MultiRoomCache handler. It is read from FAConstant at construction and forced to
     * false in destroy, so later packets return early.
     */
    private var isPostEnable: Boolean = false
    /** 超时后重置 initDataDone. */
    private val post2_timeout = Runnable {
        // Once this is cleared, TalentShowPacket star lists are applied to the ids and layout
        // again.
        initDataDone = false
    }

    /**
     * Both settings are read once, so later config changes do not reach a delegate that already
     * exists.
     */
    init {
        isPostEnable = FAConstant.isMultiMicNewPacket()
        post2_timeoutSecond = FAConstant.getMultiMicNewPacketTimeout()
    }

    /**
     * Sets the flag without touching the container or cancelling startMainTimerTask, so a pending
     * timer can still clear it.
     */
    fun setHidden(value: Boolean) { hidden = value }
    fun isHidden(): Boolean = hidden

    /** 处理多麦投票消息. */
    fun onMultiMicVote(voteStr: String?) {
        // A null parse result skips both helpers. Otherwise the panel and the blood bar get the
        // same vote object.
        val voteEntity = MicStarDetailHelper.parseContent(voteStr, MultiMicVoteEntity::class.java)
        if (voteEntity != null) {
            micHelper?.addVote(voteEntity)
            subHelper?.handleTicket(voteEntity)
        }
    }

    fun onFeedBack(feedbackEntity: MultiMicFeedBackEntity) {
        micHelper?.onFeedBack(feedbackEntity)
    }

    /** CELEBRATION 类型通知以弹窗提示. */
    fun onNotifyMessage(content: String?) {
        // Returns before parsing when this switch is off, so no dialog is ever shown then.
        if (!FAConstant.isLiveRoom2022UnionPageantryEnabled()) return
        val entity = MicStarDetailHelper.parseContent(content, MultiMicNotifyEntity::class.java)
        // Only an entity of type CELEBRATION with non-empty content shows a dialog; every other
        // type is ignored.
        if (entity != null && !TextUtils.isEmpty(entity.content) &&
            "CELEBRATION" == entity.type
        ) {
            DialogUtils.showMessageDialog(mActivity, null, entity.content, "我知道了", null)
        }
    }

    fun updateSocketEntity(entity: MultiMicSocketEntity?) {
        socketEntity = entity
        // Viewers refill the id list from the cached entity only when the list is empty and the
        // static cache does not ask to skip; hosts never do. This runs even before a view is
        // bound.
        if (!isHost && !LiveRoomInOneStaticCache.getShouldSkipMicStarRefresh() && micStarIds.size <= 0) {
            refreshMicStarIds()
        }
        // The entity is stored even with no bound view but applied only once view is non-null. An
        // over-stage entity resets state instead of being dispatched.
        if (view != null && entity != null) {
            if (entity.isOverStage()) {
                onOverStage()
            } else {
                dispatchSocketEntity(entity)
            }
        }
    }

    /** 按消息类型分发连麦数据. */
    fun dispatchSocketEntity(showSocketEntity: MultiMicSocketEntity) {
        // The panel gets the entity before the type switch, so it stays current even for types not
        // listed below, which otherwise do nothing.
        micHelper?.setCurrentEntity(showSocketEntity)
        when (showSocketEntity.type) {
            "START_PK" -> {
                micHelper?.onStartPk(showSocketEntity, micStarIds, layoutMode)
                subHelper?.handlePkInfo(showSocketEntity)
                // Only START_PK also passes a message with code 205571 to the base class through
                // sendMessage.
                sendMessage(ResettableMediaDelegate.createMessage(205571))
            }
            "START_LINK_MIC" -> {
                micHelper?.onStartLinkMic(showSocketEntity, micStarIds, layoutMode)
                // Starting link mic ends any PK on the blood bar, while ONGOING and MVP refresh it
                // with the entity.
                subHelper?.endPk()
            }
            "ONGOING" -> {
                micHelper?.onEntityUpdate(showSocketEntity, micStarIds, layoutMode)
                subHelper?.handlePkInfo(showSocketEntity)
            }
            "MVP" -> {
                micHelper?.onMvpStart(showSocketEntity, micStarIds, layoutMode)
                subHelper?.handlePkInfo(showSocketEntity)
            }
        }
    }

    fun onOverStage() {
        micHelper?.applyLayoutParams()
        // With the ids cleared, the next updateSocketEntity on a viewer fetches them again from
        // the cache through refreshMicStarIds.
        micStarIds.clear()
        subHelper?.endPk()
        pendingData = null
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // A view that is not a ViewGroup still counts as attached and still registers below, but
        // no helpers are created, so later helper calls do nothing. Each bind creates new helpers.
        if (view is ViewGroup) {
            containerView = view
            micHelper = MultiMicPkPanel(
                mActivity, view, isHost, media,
                object : MultiMicPlayInfoView.AvatarClickListener {
                    override fun onAvatarClick(id: Long) {
                        requestCloseVideo(id)
                    }
                }
            )
            subHelper = MultiMicTeamPkBloodBarDelegate(mActivity, media, isHost)
        }
        attached = true
        PkDetectorHelper.register("javaClass", this)
        // If art PK is already active at bind time, the container starts hidden and the 10 second
        // hide timer is running.
        if (LiveRoomInOneStaticCache.isArtPkActive()) {
            hideForFreeLinkMic()
        }
    }

    /** 将视图交给子代理绑定. */
    fun onPlayerViewChanged(view: View) {
        // The blood bar binds to the player view given here, apart from the container bound in
        // bindView.
        subHelper?.bindView(view)
    }

    /** 请求关闭用户视频. */
    fun requestCloseVideo(kugouId: Long) {
        val porgressDialog: Dialog? = LoadingDialogBuilder(mActivity, 0)
            .setMessage(AppResources.ResourceIds.StringIds.loading_tip)
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .build()
        // multiId comes from the cached entity for this role and is null when none is cached.
        val entity = LiveRoomStateHelper.getMultiMicEntity(isHost)
        val paramsBuilder = HttpClientFactory.newDefaultClient()
            .addHeaders(*ApiCommonParams.getCommonHeaders())
            .params(ApiCommonParams.getCommonParams())
            .addParam("targetKugouId", kugouId)
            .addParam("multiId", entity?.multiId)
            .bindActivity(mActivity.javaClass)
            .setUrl("https://api.service.example/platform/multifreelinkmic/http/mobile/closeVideo")
            .setConfigKey(FxConfigKey("api.fx.platform.multifreelinkmic_http_mobile_closeVideo"))
        // Each result callback returns early once the activity is unavailable, so no UI is touched
        // after that. onFinish has no such check and always dismisses the dialog.
        paramsBuilder.build().enqueue(object : NetworkCallbacks.BaseStringCallback() {
            override fun onSuccess(s: String?) {
                if (isActivityUnavailable) return
                // On success the panel is given the id of the user whose video was closed, through
                // updatePkId.
                micHelper?.updatePkId(kugouId)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityUnavailable) return
                FxToast.showToast(
                    activity,
                    context2.getResources().getString(AppResources.ResourceIds.StringIds.request_failed_tip),
                    1
                )
            }

            // A network error shows the same failure toast as a server failure.
            override fun onNetworkError() {
                if (isActivityUnavailable) return
                FxToast.showToast(
                    activity,
                    context2.getResources().getString(AppResources.ResourceIds.StringIds.request_failed_tip),
                    1
                )
            }

            override fun onFinish() {
                super.onFinish()
                porgressDialog?.dismiss()
            }
        })
    }

    fun isAttached(): Boolean = attached

    override fun detachView() {
        super.detachView()
        // Only the flag changes here; the helpers and the container reference stay in place.
        attached = false
    }

    /** 布局变化时刷新多麦布局. */
    fun onEventMainThread(event: LayoutEvent?) {
        // Ignored outside multi-mic rooms. The event's bounds are used only for the debug log.
        if (!LiveRoomStateHelper.isMultiMicRoom()) return
        if (AppLog.isLoggable()) {
            AppLog.debug(
                "MultiMicBaseUILayerHelper", "onEventMainThread newHeight:"
                        + event?.let { it.bottom - it.top }
            )
        }
        micHelper?.updateLayoutParams()
        // On pads the layout is recomputed a second time 80 ms later on mainHandler.
        if (DisplayUtils.isPad()) {
            mainHandler.postDelayed({ micHelper?.updateLayoutParams() }, 80)
        }
    }

    fun refreshLayout() {
        micHelper?.updateLayoutParams()
    }

    fun onEventMainThread(event: RoomStateEvent?) {
        if (view == null || event == null) return
        if (isActivityUnavailable) return
        if (!LiveRoomStateHelper.isMultiMicRoom()) return
        // The event's enabled value is passed on as the panel's mute state. This happens only with
        // a bound view, a usable activity and a multi-mic room.
        micHelper?.setMuteState(event.enabled)
    }

    /** 新报文下发麦位列表时更新布局，并在超时后重置初始化标记. */
    fun onEventMainThread(packet: MultiRoomCache?) {
        if (view == null || packet == null) return
        if (isActivityUnavailable) return
        if (!LiveRoomStateHelper.isMultiMicRoom()) return
        // Needs the new-packet switch on and a roomId equal to the current room. Packets for any
        // other room are dropped.
        if (!isPostEnable || packet.roomId != LiveRoomStateHelper.getRoomId()) return
        val starList = packet.starList
        // A null or empty star list leaves initDataDone and the timer unchanged.
        if (starList == null || starList.size <= 0) return
        initDataDone = true
        mainHandler.removeCallbacks(post2_timeout)
        // Each accepted packet restarts the timeout. With a timeout of 10, a packet every 5
        // seconds keeps initDataDone true, and a 10 second gap clears it.
        mainHandler.postDelayed(post2_timeout, post2_timeoutSecond * 1000L)
        updateMicStars(starList, packet.layoutType)
        if (AppLog.isLoggable()) {
            AppLog.debug("layouttest", "新报文渲染布局  initData: ")
        }
    }

    fun onEventMainThread(packet: TalentShowPacket?) {
        if (view == null || packet == null) return
        if (isActivityUnavailable) return
        if (!LiveRoomStateHelper.isMultiMicRoom()) return
        // Without data nothing is applied, not even the volume part below.
        val data = packet.data ?: return
        // The mute, star-list and layout parts run only when data.r equals getRealRoomId(). The
        // volume part at the end runs for any packet that has data.
        if (data.r == LiveRoomStateHelper.getRealRoomId()) {
            // The mute list goes to the panel before any star-list check.
            micHelper?.setMicIndexes(data.mute)
            if (AppLog.isLoggable()) {
                AppLog.debug(
                    "MultiMicUiLayerDelegate",
                    "onEventMainThread data.mute：" + data.mute + ",data.starList:" + data.starList + ","
                )
            }
            val starList = data.starList
            // Lists with fewer than two ids are ignored here, while the MultiRoomCache path
            // accepts a single id.
            if (starList != null && starList.size >= 2) {
                // While initDataDone holds, only MultiRoomCache packets set the ids and layout.
                // Mute and visibility handling below still runs.
                if (!initDataDone) {
                    updateMicStars(starList, data.layouttype)
                    if (AppLog.isLoggable()) {
                        AppLog.debug("layouttest", "旧报文渲染布局  initData: ")
                    }
                }
                val entity = socketEntity
                if (entity != null) {
                    val micStarList = entity.micStarList
                    // The container is shown only when the packet's id count equals the entity's
                    // star count. For example, 3 ids against 3 mic stars shows it, and 3 against 2
                    // does nothing. A null micStarList counts as 0, which a list of two or more
                    // never matches.
                    if (starList.size == (micStarList?.size ?: 0)) {
                        setLayoutVisible(true)
                    }
                    val micStarList1 = entity.micStarList
                    if (micStarList1 != null) {
                        for (micStar in micStarList1) {
                            if (AppLog.isLoggable()) {
                                AppLog.debug(
                                    "MultiMicUiLayerDelegate",
                                    "onEventMainThread micStar.kugouId：" + micStar.kugouId + ","
                                )
                            }
                            val currentStarList = data.starList
                            if (currentStarList != null) {
                                // Mute values are matched by position. A star whose kugouId sits
                                // at index 2 of data.starList takes mute[2]. Ids not in the list,
                                // or beyond the end of the mute array, keep their current value.
                                val index = currentStarList.indexOf(micStar.kugouId)
                                if (index >= 0) {
                                    val mute = data.mute
                                    if (mute != null && index < mute.size) {
                                        micStar.mute = mute[index]
                                        if (AppLog.isLoggable()) {
                                            AppLog.debug(
                                                "MultiMicUiLayerDelegate",
                                                "onEventMainThread TalentShowPacket micStar.mute = mute[index]:" + micStar.mute
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val volInfos = data.volInfos
        if (volInfos != null && volInfos.size > 0) {
            // Only the first volume entry reaches the panel; any further entries are ignored.
            val volInfo = volInfos[0]
            micHelper?.updateMicVolume(volInfo)
        }
    }

    /** 根据 PK 事件隐藏或显示自由连麦布局. */
    fun onEventMainThread(event: ParamsHiddenFlagEvent?) {
        if (isActivityUnavailable) return
        // Outside multi-mic rooms the hide state is reset and the pending timer cancelled, but the
        // container's visibility is left as it is.
        if (!LiveRoomStateHelper.isMultiMicRoom()) {
            micHelper?.setHideCountdown(false)
            hidden = false
            mainHandler.removeCallbacks(startMainTimerTask)
            return
        }
        if (event == null) return
        // A value of -1 defers to params.isHiddenFreeLinkMic. Only 1 hides; null params or any
        // other value show the layout.
        if (event.hiddenFreeLinkMic == -1) {
            val params = event.params
            val isHiddenFreeLinkMic = params?.isHiddenFreeLinkMic
            if (isHiddenFreeLinkMic == null || isHiddenFreeLinkMic != 1) {
                AppLog.debug("war_pk", "MultiMicUiLayerDelegate: showFreeLinkMic: 显示自由连麦布局2")
                showForFreeLinkMic()
            } else {
                AppLog.debug("war_pk", "MultiMicUiLayerDelegate: hideFreeLinkMic: 隐藏自由连麦布局2")
                hideForFreeLinkMic()
            }
        } else if (event.hiddenFreeLinkMic == 1) {
            AppLog.debug("war_pk", "MultiMicUiLayerDelegate: hideFreeLinkMic: 隐藏自由连麦布局1")
            hideForFreeLinkMic()
        } else {
            AppLog.debug("war_pk", "MultiMicUiLayerDelegate: showFreeLinkMic: 显示自由连麦布局1")
            showForFreeLinkMic()
        }
    }

    /** 隐藏自由连麦布局，10秒后重置隐藏标记. */
    private fun hideForFreeLinkMic() {
        // Each call restarts the 10 second timer. When it fires it only clears hidden, and the
        // container stays GONE until something shows it.
        if (containerView != null) {
            mainHandler.removeCallbacks(startMainTimerTask)
            mainHandler.postDelayed(startMainTimerTask, 10000)
            micHelper?.setHideCountdown(true)
            hidden = true
            containerView!!.setVisibility(View.GONE)
        }
    }

    /** 显示自由连麦布局. */
    private fun showForFreeLinkMic() {
        if (containerView != null) {
            // Cancels any pending hide timer, so it cannot fire after the layout is shown.
            mainHandler.removeCallbacks(startMainTimerTask)
            micHelper?.setHideCountdown(false)
            hidden = false
            containerView!!.setVisibility(View.VISIBLE)
        }
    }

    /** 点击 PK 区域时发送所点用户的信息. */
    fun onEventMainThread(event: ClickPKAreaEvent?) {
        if (isActivityUnavailable) return
        if (!LiveRoomStateHelper.isMultiMicRoom()) return
        val showEntity = MobileViewerEntity()
        // A null event still sends an entity, with both ids set to 0. It is passed to the base
        // class with code 700.
        showEntity.userId = event?.userId ?: 0L
        showEntity.kugouId = event?.kugouId ?: 0L
        sendMessage(ResettableMediaDelegate.createMessageWithObject(700, showEntity))
    }

    fun onEventMainThread(event: MultiMicLinkEvent?) {
        // Null or inactive events are ignored. Otherwise the panel updates the link state of that
        // user.
        if (event == null || !event.isActive()) return
        micHelper?.updateLinkState(event.getUserKugouId(), event.isLinked())
    }

    /** 礼物弹窗状态变化时调整血条偏移. */
    fun onEventMainThread(dialogStatusEvent: GiftStoreDialogStatusEvent?) {
        if (AppLog.isLoggable()) AppLog.debug("GiftStoreDialogStatusEvent", "event:" + dialogStatusEvent)
        if (isActivityUnavailable || dialogStatusEvent == null || containerView == null ||
            subHelper == null
        ) return
        // Runs only in multi-mic rooms while the blood bar is visible. Hosts always end up with
        // offset 0, because their dialog height is taken as 0.
        if (!LiveRoomStateHelper.isMultiMicRoom() || !subHelper!!.isBloodBarVisible()) return
        var diffY = 0
        val giftStoreDialogHeight = if (isHost) 0
        else LiveRoomInOneStaticCache.getGiftStoreDialogHeight()
        if (giftStoreDialogHeight > 0) {
            val location = IntArray(2)
            containerView!!.getLocationOnScreen(location)
            val playerViewBottomY = location[1] + containerView!!.getHeight()
            val bottomY = playerViewBottomY + subHelper!!.getLayoutHeight()
            val newBottomY = screenH - giftStoreDialogHeight
            // For example, screenH 2000 and a dialog height of 800 put the limit at 1200. A
            // container top of 900 and height of 600 end at 1500, and a 200-high bar ends at 1700,
            // so diffY is 500. If the bar already ends above the limit, diffY stays 0.
            if (bottomY > newBottomY) {
                diffY = bottomY - newBottomY
            }
            if (AppLog.isLoggable()) {
                AppLog.debug(
                    "GiftStoreDialogStatusEvent",
                    "screenH:" + screenH + ",giftStoreDialogHeight："
                            + giftStoreDialogHeight + "，playerViewBottomY:" + bottomY
                            + ",newBottomY:" + newBottomY + ",diffH:" + diffY
                )
            }
        }
        // The offset is always written, so a dialog height of 0 resets it to 0.
        subHelper!!.setBloodBarOffset(diffY)
    }

    /** 更新麦位列表与布局类型，列表与布局未变时不处理. */
    fun updateMicStars(newMicStart: List<Long>, m: Int) {
        // Hosts never take star lists from packets, so their ids stay as they are.
        if (isHost) return
        val entity = LiveRoomStateHelper.getMultiMicEntity(false)
        // The update is skipped only when the cached entity has mic stars, at least two ids are
        // held, the new list is non-empty and matches in order, and the layout value is unchanged.
        // So [5,7] followed by [7,5] counts as a change.
        val sameList = (newMicStart.size > 0 && entity != null &&
                entity.micStarList != null && entity.micStarList!!.size > 0 &&
                micStarIds.size >= 2 && isSameStarList(micStarIds, newMicStart) &&
                layoutMode == m)
        if (sameList) return
        micStarIds.clear()
        micStarIds.addAll(newMicStart)
        layoutMode = m
        // Redispatches the cached viewer entity by its own type, so the panel lays out again with
        // the new ids and layout value. If no entity is cached, nothing is dispatched.
        LiveRoomStateHelper.getMultiMicEntity(false)?.let { dispatchSocketEntity(it) }
    }

    fun isSameStarList(l1: ArrayList<Long>?, l2: List<Long>?): Boolean {
        // Compares element by element in order. Null lists, different sizes or a null element in
        // l1 all give false.
        if (l1 == null || l2 == null) return false
        if (l1.size != l2.size) return false
        for (i in l1.indices) {
            val a1: Long? = l1[i]
            val a2 = l2[i]
            if (a1 == null || a1 != a2) return false
        }
        return true
    }

    /** 根据缓存的连麦信息刷新麦位 id. */
    fun refreshMicStarIds() {
        // Clears first, so a missing entity or star list leaves the ids empty. Ids are taken from
        // each mic star's userId in list order.
        micStarIds.clear()
        val entity = LiveRoomStateHelper.getMultiMicEntity(false)
        if (entity == null || entity.micStarList == null) return
        for (micStar in entity.micStarList!!) {
            micStarIds.add(micStar.userId)
        }
    }

    override fun destroy() {
        super.destroy()
        // Drops every task still queued on mainHandler, including the hide timer and the packet
        // timeout.
        mainHandler.removeCallbacksAndMessages(null)
        pendingData = null
        micHelper?.computeSizes()
        micStarIds.clear()
        subHelper?.destroy()
        // With this false, later MultiRoomCache packets return before doing anything.
        isPostEnable = false
    }

    override fun onDestroy2() {
        // Forwards only to the blood bar; the base class version is not called here.
        subHelper?.onDestroy2()
    }

    fun setLayoutVisible(isSpeak: Boolean) {
        // A request to show is ignored while hidden or in push algorithm mode, but a request to
        // hide always goes through.
        if (hidden && isSpeak) return
        if (LiveRoomInOneStaticCache.isPushAlgorithmMode() && isSpeak) return
        val container = containerView ?: return
        val visible = if (isSpeak) {
            View.VISIBLE
        } else {
            // 20秒后若未被隐藏则恢复显示
            container.postDelayed({
                if (!hidden && containerView != null) {
                    containerView!!.setVisibility(View.VISIBLE)
                }
            }, 20000)
            View.GONE
        }
        container.setVisibility(visible)
    }

    fun hideContainer() {
        // Hides without touching hidden or any timer, so a later setLayoutVisible(true) can show
        // the container again.
        containerView?.setVisibility(View.GONE)
    }

    override fun onFakeClick(x: Float, y: Float) {
        // The touch-down is forwarded to the panel only in MULTI_MIC mode.
        if (LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.MULTI_MIC) {
            micHelper?.dispatchTouchDown(x, y)
        }
    }

    /**
     * 触摸事件监听.
     *
     * @param x 触摸X坐标.
     * @param y 触摸Y坐标.
     */
    override fun onFakeClickIntercept(x: Float, y: Float): Boolean {
        if (LiveRoomInOneStaticCache.getLiveRoomMode() == LiveRoomMode.MULTI_MIC) {
            // Intercepts only in MULTI_MIC mode and only when the panel reports that it handled
            // the point; otherwise it returns false.
            if (micHelper != null && micHelper!!.handleTouch(x, y)) {
                return true
            }
        }
        return false
    }
}
