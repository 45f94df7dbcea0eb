/*
 * Coordinates a sing PK feature inside a live room by creating six child delegates once in
 * bindView and driving them from PK detail entities. Entities arrive from socket messages for the
 * current room, from HTTP fetches, and from the layer delegate's callback. Each passes through
 * handlePkDetail, which keeps the newest one in LiveRoomInOneStaticCache, starts the PK by
 * attaching child views, and dispatches by stage. A main-thread handler holds a timeout task that
 * fetches over HTTP when no accepted socket message re-arms it in time. bindView must run before
 * startPk, because attachViews only binds children that bindView created.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.SharedComponentMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.delegate.MultiMicShowDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.entity.SingPKVoteEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.FASlidingSupportContainer
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.PkStartEvent
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

/**
 * SingPkShowDelegate — 唱歌 PK 主协调器。
 *
 * 职责：
 *   1. 创建（懒加载）并管理各子 Delegate。
 *   2. 通过 Socket 心跳和 HTTP 拉取同步 PK 状态，并按阶段分发给子 Delegate。
 *   3. 通过 onIndexChanged2 在切换时重置或恢复 PK。
 *
 * Socket 协议：
 *   cmd  = 301516
 *   body = { roomid, content: { actionId, ... } }
 */
class SingPkShowDelegate(
    activity: Activity,
    delegateManager: DelegateManager,
    liveRoom: LiveRoomHost,
    private val autoStart: Boolean,
    multiMicShowDelegate: MultiMicShowDelegate
) : SharedComponentMediaDelegate(activity, delegateManager, liveRoom),
        SocketMessageListener,
        IndexCallback {

    // ── 子 Delegate（懒加载）──────────────────────────────────────────
    private var infoDelegate: SingPkLayerDelegate? = null
    private var songPickDelegate: SingPkVotePanel? = null
    private var sideDelegate: PkIconAnimDelegate? = null
    private var storyDelegate: SingPkLyricDelegate? = null
    private var progressDelegate: SingPkScoreOverlay? = null
    /**
     * Set up once in attachViews with the content container and the score panel view; it reports
     * layout changes and resets back to infoDelegate through its callback.
     */
    private var effectDelegate: SingPkDualScreenDelegate? = null

    // Dependencies
    private val multiMicDelegate: MultiMicShowDelegate = multiMicShowDelegate

    // ── 状态 ──────────────────────────────────────────────────────────
    private var contentContainer: ViewGroup? = null

    /** 滑动容器的滑动目标 View */
    private var anchorView: View? = null

    /** 上次处理的 PK 阶段（用于判断状态是否变更） */
    private var lastStage = 0
    /**
     * Paired with lastStage so a new pkId counts as a change even when the stage number repeats,
     * e.g. stored stage 20 with pkId 5 against incoming stage 20 with pkId 6.
     */
    private var lastPkId = 0L

    /** 拉取 PK 信息失败次数 */
    private var retryCount = 0

    // ── 定时器 ────────────────────────────────────────────────────────
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 心跳超时间隔 */
    private val timeoutMillis = FAConstant.getSocketCheckIntervalMs()

    /** 心跳超时后重新拉取 PK 信息 */
    private val timeoutTask = Runnable { fetchPkInfo(true) }

    /**
     * super.bindView runs first so the inherited view exists. Each child is created and registered
     * only while its field is null, so a repeated bindView adds no duplicates. The children's own
     * views are bound later, in attachViews.
     */
    override fun bindView(view: View?) {
        super.bindView(view)

        if (this.infoDelegate == null) {
            this.infoDelegate =
                    SingPkLayerDelegate(
                            this.activity,
                            this.liveRoom,
                            false,
                            object : SingPkLayerDelegate.SingPkStateListener {
                                // The argument is used only for its stage; the work is done on the
                                // cached entity, and nothing happens when the cache is empty. The
                                // pending flag is set before handling.
                                override fun onPkDetail(entity: SingPkDetailEntity) {
                                    if (LiveRoomInOneStaticCache.getSingPkDetailEntity() == null) return
                                    LiveRoomInOneStaticCache.setSingPkPending(true)
                                    handlePkDetail(LiveRoomInOneStaticCache.getSingPkDetailEntity())
                                    // At stage 20 this callback also shows the score panel and the
                                    // lyric view, which dispatchStage alone never makes visible.
                                    if (entity.stage == 20) {
                                        progressDelegate?.showPanel()
                                        storyDelegate?.setVisible(true)
                                    }
                                }

                                // Shows the result icon from the cached entity, passing selfResult
                                // == 1 and result == 3 as flags with 0 as the last argument;
                                // nothing is shown without a cached entity.
                                override fun onPkReset() {
                                    if (sideDelegate != null) {
                                        LiveRoomInOneStaticCache.getSingPkDetailEntity()
                                                ?.let {
                                                    sideDelegate?.showPkResult(it.selfResult == 1, it.result == 3, 0)
                                                }
                                    }
                                }
                            }
                    )
            // Registers the child through the base class's addDelegate; the same step follows each
            // creation below.
            addDelegate(this.infoDelegate!!)
        }

        if (this.songPickDelegate == null) {
            this.songPickDelegate = SingPkVotePanel(this.activity, this.liveRoom, this.autoStart)
            addDelegate(this.songPickDelegate!!)
        }

        if (this.sideDelegate == null) {
            this.sideDelegate = PkIconAnimDelegate(this.activity, this.liveRoom)
            addDelegate(this.sideDelegate!!)
        }

        if (this.storyDelegate == null) {
            this.storyDelegate = SingPkLyricDelegate(this.activity, this.liveRoom)
            addDelegate(this.storyDelegate!!)
        }

        if (this.progressDelegate == null) {
            this.progressDelegate = SingPkScoreOverlay(this.activity, this.liveRoom)
            addDelegate(this.progressDelegate!!)
        }

        if (this.effectDelegate == null) {
            this.effectDelegate = SingPkDualScreenDelegate(this.activity, this.liveRoom)
            this.effectDelegate?.let { addDelegate(it) }
        }
    }

    /**
     * Read only in attachViews while infoDelegate is not yet attached, so it must be set before
     * the PK first starts to become the sliding target.
     */
    fun setAnchorView(view: View?) {
        this.anchorView = view
    }

    // ── Socket 监听 ───────────────────────────────────────────────────

    override fun onSocketMessage(socketMessage: SocketMessage?) {
        // Null messages, empty content or an unavailable activity are ignored without touching the
        // timeout timer.
        if (socketMessage == null || isActivityUnavailable ||
                        TextUtils.isEmpty(socketMessage.content)
        )
                return
        try {
            when (socketMessage.cmd) {
                // Only this command is handled; any other command returns before the timeout is
                // re-armed.
                301516 -> {
                    if (com.zaltatro.dorvatia.allinone.common.base.AppLog.isLoggable()
                    ) {
                        com.zaltatro.dorvatia.allinone.common.base.AppLog.debug(
                                "MultiMicShowDelegate",
                                "连麦心跳:" + socketMessage.content
                        )
                    }

                    // A malformed body throws here and is caught below, so that message neither
                    // updates state nor re-arms the timeout.
                    val jSONObject = JSONObject(socketMessage.content)
                    val roomId = jSONObject.optInt("roomid")
                    val content = jSONObject.optJSONObject("content")
                    if (content == null) {
                        return
                    }
                    // Messages for another room stop here and do not count as liveness for this
                    // room's timeout.
                    if (LiveRoomInOneStaticCache.getRoomId() != roomId) {
                        return
                    }
                    // A message without actionId, or with an unknown one, still falls through to
                    // the timer re-arm below.
                    if (content.has("actionId")) {
                        val string: String = content.optString("actionId")
                        if ("HEARTBEAT" == string) {
                            // The heartbeat content is parsed straight into a detail entity; a
                            // null parse result is skipped.
                            JsonUtils.JsonHelper.fromJson<SingPkDetailEntity>(
                                            content.toString(),
                                            SingPkDetailEntity::class.java
                                    )
                                    ?.let { handlePkDetail(it) }
                        } else if ("PK_VOTES" == string) {
                            val entity =
                                    JsonUtils.JsonHelper.fromJson<SingPKVoteEntity>(
                                            content.toString(),
                                            SingPKVoteEntity::class.java
                                    )
                            if (entity != null) {
                                songPickDelegate?.onVoteUpdate(entity)
                            }
                        } else if ("PICK_SONG_TIMEOUT" == string) {
                            // The pick-song timeout only shows a toast here; no reset is done on
                            // this path.
                            FxToast.show(
                                    activity,
                                    "双方主播未能成功选歌，已结束唱歌PK"
                            )
                        }
                    }
                    // Every accepted message for this room resets the retry count and pushes the
                    // timeout forward. removeCallbacksAndMessages(null) clears every pending post
                    // on this handler, and the only thing posted to it is timeoutTask. With
                    // interval T and messages arriving every T/2, the HTTP fetch never fires.
                    retryCount = 0
                    mainHandler.removeCallbacksAndMessages(null as Any?)
                    mainHandler.postDelayed(this.timeoutTask, timeoutMillis)
                }
                else -> return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ── 数据处理（InfoDelegate 回调 / Socket / HTTP 路径）──────────────

    private fun handlePkDetail(entity: SingPkDetailEntity) {
        // Entities are dropped while the feature flag is off or when the entity reports itself
        // invalid.
        if (!LiveRoomInOneStaticCache.isSingPkFeatureOn() || !entity.isValid) return
        // Drops out-of-order data. With a cached time of 1000, an incoming 900 is dropped, while
        // 1000 or more is accepted and overwrites the cache.
        if (LiveRoomInOneStaticCache.getSingPkDetailEntity() != null &&
                        LiveRoomInOneStaticCache.getSingPkDetailEntity().time > entity.time
        )
                return
        LiveRoomInOneStaticCache.setSingPkDetailEntity(entity)

        // When the cache marks the detail as socket-sourced, the entity is only cached: no start,
        // no dispatch, no timer.
        if (LiveRoomInOneStaticCache.isSingPkDetailFromSocket()) {
            return
        }
        // If startPk cannot start, e.g. because the activity is unavailable, nothing is
        // dispatched. The entity stays cached for checkAndRestore.
        startPk()
        if (LiveRoomInOneStaticCache.isSingPkOn()) {

            // 调度心跳超时检测
            scheduleHeartbeat(entity)
        }
    }

    // ── PK 启动 ─────────────────────────────────────────────────────

    private fun startPk() {
        // Idempotent: once the started flag is set, later details skip view attachment.
        if (LiveRoomInOneStaticCache.isSingPkOn()) {
            return
        }
        if (isActivityUnavailable) return
        // Views are attached before the started flag is set, so children are bound by the time the
        // first dispatch reaches them.
        attachViews()
        LiveRoomInOneStaticCache.setSingPkStarted(true)
        infoDelegate?.releaseWidget()
    }

    // ── 状态分发 → 子 Delegate ───────────────────────────────────────

    private fun scheduleHeartbeat(entity: SingPkDetailEntity) {
        // Each dispatched detail also resets retries and defers the next HTTP fetch by a full
        // interval.
        retryCount = 0
        mainHandler.removeCallbacksAndMessages(null as Any?)
        mainHandler.postDelayed(this.timeoutTask, timeoutMillis)
        dispatchStage(entity)
    }

    /**
     * Does no started-flag check of its own. Stages 10 to 50 update children and then save the
     * stage; 60 and 70 reset. Any other value does nothing and leaves lastStage as it was.
     */
    fun dispatchStage(entity: SingPkDetailEntity) {
        val stage = entity.stage
        when (stage) {
            20 -> {
                // changed is computed before saveStage runs at the branch end. With lastStage 10
                // and pkId 7, a stage-20 entity with pkId 7 gives true, and the next heartbeat at
                // stage 20 gives false.
                val changed = isStageChanged(entity)
                if (changed) {
                    sideDelegate?.hideAll()
                    // The same message id is sent on every stage change in stages 10 to 50 and
                    // again at the end of resetPk.
                    sendDelegateMessage(SharedComponentMediaDelegate.obtainMessage(205480))
                    // Only a change into stage 20 posts a start event on the event bus.
                    EventBus2.getInstance().post(PkStartEvent())
                }
                infoDelegate?.updatePk(entity, changed)
                songPickDelegate?.showVoteTips(entity, changed)
                storyDelegate?.initData(entity, changed)
                // Scores are refreshed on every stage-20 entity, whether or not the stage changed.
                progressDelegate?.refreshScores()
                effectDelegate?.onBloodBarState(entity, changed)
                saveStage(entity)
            }
            10 -> {
                val changed = isStageChanged(entity)
                if (changed) {
                    sideDelegate?.hideAll()
                    sendDelegateMessage(SharedComponentMediaDelegate.obtainMessage(205480))
                }
                infoDelegate?.showPk(entity, changed)
                songPickDelegate?.updateDetail(entity, changed)
                effectDelegate?.onPkFinished(entity)
                saveStage(entity)
                // The lyric view is hidden in stages 10, 30, 40 and 50; only the layer callback
                // shows it, and only at stage 20.
                storyDelegate?.setVisible(false)
            }
            30 -> {
                val changed = isStageChanged(entity)
                if (changed) {
                    sendDelegateMessage(SharedComponentMediaDelegate.obtainMessage(205480))
                }
                infoDelegate?.showPkSettle(entity, changed)
                songPickDelegate?.showVotePanel(entity, changed)
                progressDelegate?.updateScoreViews(entity, changed)
                effectDelegate?.onPkFinished(entity)
                saveStage(entity)
                storyDelegate?.setVisible(false)
            }
            40 -> {
                val changed = isStageChanged(entity)
                if (changed) {
                    sendDelegateMessage(SharedComponentMediaDelegate.obtainMessage(205480))
                }
                infoDelegate?.showPkTimer(entity, changed)
                songPickDelegate?.hideTips(entity, changed)
                effectDelegate?.onPkCancelled(entity)
                progressDelegate?.clearFlyingViews(entity, changed)
                saveStage(entity)
                storyDelegate?.setVisible(false)
            }
            50 -> {
                val changed = isStageChanged(entity)
                if (changed) {
                    sendDelegateMessage(SharedComponentMediaDelegate.obtainMessage(205480))
                }
                infoDelegate?.showPkFinish(entity, changed)
                songPickDelegate?.resetDetail(entity, changed)
                saveStage(entity)
                storyDelegate?.setVisible(false)
            }
            60 -> {
                // resetPk zeroes lastStage and lastPkId, so the next stage after a 60 or 70
                // reports a change. It does nothing when the PK is not on.
                resetPk()
            }
            70 -> {
                resetPk()
            }
        }
    }

    // ── 辅助方法 ─────────────────────────────────────────────────────

    /** 将本 Delegate 的子 View 分发给各子 Delegate */
    private fun attachViews() {
        // Runs only while infoDelegate is unattached. It binds infoDelegate to the sliding
        // container and stores the same id's view as contentContainer, which effectDelegate
        // receives below.
        if (infoDelegate != null && view != null && !infoDelegate!!.isViewAttached()) {
            val fASlidingLayoutStoryLine =
                    view.findViewById<FASlidingSupportContainer>(
                            AppResources.ResourceIds.IdRes.brR
                    )
            if (anchorView != null && fASlidingLayoutStoryLine != null) {
                fASlidingLayoutStoryLine.setSlidingTarget(anchorView, "SingPkShowDelegate")
            }
            infoDelegate?.bindView(fASlidingLayoutStoryLine)
            contentContainer =
                    view.findViewById<ViewGroup>(AppResources.ResourceIds.IdRes.brR)
        }
        // The vote panel is bound once, but the lyric and score children below are bound on every
        // attachViews call, i.e. on each PK start.
        if (songPickDelegate != null && !songPickDelegate!!.isAttached()) {
            songPickDelegate?.bindView(view)
        }
        storyDelegate?.bindView(view)
        progressDelegate?.bindView(view)

        val sideDel = sideDelegate
        if (sideDel != null && !sideDel.isBound()) {
            var videoView: View? = null
            // The anchor is the stream's video view only when the whole chain is non-null;
            // otherwise null is passed.
            if (liveRoom != null && liveRoom.videoSurface != null &&
                            liveRoom.videoSurface.streamController != null &&
                            liveRoom.videoSurface.streamController.videoView != null
            ) {
                videoView = liveRoom.videoSurface.streamController.videoView
            }

            // Falls back to a second container id when the first is not in the layout.
            var sideView = view.findViewById<View>(AppResources.ResourceIds.IdRes.brq)
            if (sideView == null) {
                sideView = view.findViewById<View>(AppResources.ResourceIds.IdRes.bqV)
            }

            sideDelegate?.bindView(sideView)
            sideDelegate?.setAnchorView(videoView)
        }

        // Uses contentContainer as set by the infoDelegate block above. When that block was
        // skipped, the value left from an earlier call is passed on.
        if (effectDelegate != null && !effectDelegate!!.isAttached()) {
            effectDelegate?.bindView(view)
            effectDelegate?.setContainerView(contentContainer)
            // The panel view comes from progressDelegate, which was bound a few lines earlier.
            effectDelegate?.setSubView(progressDelegate?.panelView)
            effectDelegate?.setCallback(
                    object : SingPkDualScreenDelegate.DualScreenCallback {
                        override fun onLayoutChanged(
                                left: Int,
                                top: Int,
                                width: Int,
                                height: Int,
                                type: Int
                        ) {
                            infoDelegate?.updateLayout(
                                    left,
                                    top,
                                    width,
                                    height,
                                    type
                            )
                        }

                        override fun onReset() {
                            infoDelegate?.dismissWidget()
                        }
                    }
            )
        }
    }

    /**
     * Index 2 tears down a running PK; every other index tries to restore one from the cache.
     */
    override fun onIndexChanged2(index: Int) {
        if (index == 2) {
            if (LiveRoomInOneStaticCache.isSingPkOn()) {
                resetPk()
            }
        } else {
            checkAndRestore()
        }
    }

    /** 若缓存中有 PK 数据且 PK 未启动，则恢复 PK */
    private fun checkAndRestore() {
        // While the cache reports the PK as suspended, no restore is attempted.
        if (LiveRoomInOneStaticCache.isSingPkSuspended()) {
            return
        }
        // Restores only when a cached entity exists and the PK is not on. The second check covers
        // startPk returning early, and scheduling then dispatches the cached entity's stage.
        if (!LiveRoomInOneStaticCache.isSingPkOn() &&
                        LiveRoomInOneStaticCache.getSingPkDetailEntity() != null
        ) {
            startPk()
            if (LiveRoomInOneStaticCache.isSingPkOn() &&
                            LiveRoomInOneStaticCache.getSingPkDetailEntity() != null
            ) {
                scheduleHeartbeat(LiveRoomInOneStaticCache.getSingPkDetailEntity())
            }
        }
    }

    /**
     * 主动拉取当前 PK 信息。
     */
    fun requestPkInfo() {
        // Same suspension guard. Passing false means a failed manual fetch does not re-arm the
        // timeout.
        if (LiveRoomInOneStaticCache.isSingPkSuspended()) {
            return
        }
        fetchPkInfo(false)
    }

    /**
     * 通过 HTTP 拉取 PK 信息；retried 为 true 时表示由心跳超时触发。
     */
    private fun fetchPkInfo(retried: Boolean) {
        // The room id is captured when the request starts, so a response arriving after a room
        // switch is discarded in the callbacks.
        var roomId = LiveRoomInOneStaticCache.getRoomId()
        val headers = ApiCommonParams.getCommonHeaders()
        val params = ApiCommonParams.getCommonParams()
        HttpClientFactory.newDefaultClient()
                .headers(*headers)
                .params(params)
                .param("starKugouId", LiveRoomStateHelper.getStarKugouId())
                .tag(activity.javaClass)
                .url("https://api.example/music_pk/common/story/pk_info")
                .configKey(FxConfigKey("show.fx.music_pk.story.pkInfo"))
                .build()
                .enqueue(
                        object : NetworkCallbacks.ResponseCallback<SingPkDetailEntity?>() {
                            // A valid response goes through handlePkDetail, which, once the PK is
                            // on, resets retryCount and re-arms the timeout via scheduleHeartbeat.
                            override fun onSuccess(resp: SingPkDetailEntity?) {
                                if (isActivityUnavailable || roomId != LiveRoomInOneStaticCache.getRoomId()) return
                                if (resp != null && resp.isValid) {
                                    handlePkDetail(resp)
                                } else {
                                    // The check runs before the increment, so the timeout is
                                    // re-armed only for the first three invalid responses in a
                                    // row. With retryCount at 0, 1 or 2 a fresh timeout is
                                    // posted, and the fourth and later failures post nothing.
                                    if (this@SingPkShowDelegate.retryCount < 3) {
                                        mainHandler.removeCallbacksAndMessages(null as Any?)
                                        mainHandler.postDelayed(timeoutTask, timeoutMillis)
                                    }
                                    retryCount++
                                }
                            }

                            // Failures re-arm only for timeout-triggered fetches, and only when
                            // the room is a multi-mic room and unchanged. The same three-attempt
                            // limit as the success path applies.
                            override fun onFail(errorCode: Int?, errorMessage: String?) {
                                if (!retried) return
                                if (!LiveRoomStateHelper.isMultiMicRoom() || roomId != LiveRoomInOneStaticCache.getRoomId()) return
                                if (this@SingPkShowDelegate.retryCount < 3) {
                                    mainHandler.removeCallbacksAndMessages(null as Any?)
                                    mainHandler.postDelayed(timeoutTask, timeoutMillis)
                                }
                                retryCount++
                            }

                            // Network errors reuse onFail with code -1, so they follow the same
                            // retry rules.
                            override fun onNetworkError() {
                                onFail(-1, "网络异常")
                            }
                        }
                )
    }

    /**
     * Public entry that simply runs resetPk.
     */
    fun onPkEnded() {
        resetPk()
    }

    // ── Reset ──────────────────────────────────────────────────────────

    fun resetPk() {
        // Returns early when the PK is not on, leaving any cached entity and pending timeout in
        // place; destroy and onReset clear the handler again for that case.
        if (!LiveRoomInOneStaticCache.isSingPkOn()) {
            return
        }
        // Children are cleared first, then local tracking, then the shared cache flags.
        infoDelegate?.hideAndReset()
        songPickDelegate?.reset()
        effectDelegate?.onPkEnded()
        storyDelegate?.hide()
        progressDelegate?.reset()
        sideDelegate?.hideAll()

        // Zeroed so the first dispatch after a restart reports a change.
        lastStage = 0
        lastPkId = 0
        retryCount = 0
        LiveRoomInOneStaticCache.setSingPkPending(false)
        // Cancels any pending timeout so no HTTP fetch follows a reset.
        mainHandler.removeCallbacksAndMessages(null as Any?)
        LiveRoomInOneStaticCache.setSingPkStarted(false)
        // With the entity cleared, checkAndRestore cannot restart until a new detail arrives.
        LiveRoomInOneStaticCache.setSingPkDetailEntity(null)
        // Pending multi-mic data is handed over only when it exists and is marked ready, after the
        // PK state is already cleared.
        if (LiveRoomInOneStaticCache.getPendingMultiMicData() != null &&
                        LiveRoomInOneStaticCache.isPendingMultiMicReady()
        ) {
            multiMicDelegate.handleEntityJson(LiveRoomInOneStaticCache.getPendingMultiMicData())
        }
        sendDelegateMessage(SharedComponentMediaDelegate.obtainMessage(205480))
    }

    /**
     * 转发给 storyDelegate 处理。
     */
    fun onUserInfoChanged(entity: LyricSyncHelper.SyncEntity?) {
        // Lyric sync data is passed through unchanged, including null.
        storyDelegate?.handleLyricSync(entity)
    }

    /** 阶段变更检测 */
    private fun isStageChanged(entity: SingPkDetailEntity): Boolean {
        // True when either field differs. After a reset both are 0, so any stage from 10 to 50
        // reports a change.
        return entity.stage != lastStage || entity.pkId != lastPkId
    }

    /** 保存当前阶段 */
    private fun saveStage(entity: SingPkDetailEntity) {
        // Called at the end of every stage branch from 10 to 50, after the children have seen the
        // changed flag.
        lastStage = entity.stage
        lastPkId = entity.pkId
    }

    /**
     * The extra handler clear matters when resetPk returned early because the PK was not on.
     */
    override fun destroy() {
        super.destroy()
        resetPk()
        mainHandler.removeCallbacksAndMessages(null as Any?)
    }

    /**
     * Same teardown as destroy, without calling the base class.
     */
    override fun onReset() {
        resetPk()
        mainHandler.removeCallbacksAndMessages(null as Any?)
    }
}
