/*
 * Keeps a battle card's two data sets current: module info and comments. Each is fetched over the
 * network and fetched again on a Handler timer whose delay comes from the interval in the last
 * accepted response. A response is accepted only when its timestamp is newer; it is stored in one
 * shared BattleEntity, attached to the TopOneEntity passed to setTopOne, and the host is notified.
 * Resume and enabling refresh start both fetch-and-schedule cycles, while disabling refresh or
 * destroy removes pending messages. An event-bus path can also push newer module info without a
 * request.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository.model

import android.content.Context
import android.os.Handler
import android.os.Message
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.modul.mainframe.entity.BattleCommentDataEntity
import com.zaltatro.dorvatia.modul.mainframe.entity.CrossbattleInfoEntity
import com.zaltatro.dorvatia.modul.mainframe.event.CrossbattleInfoEvent
import com.zaltatro.dorvatia.modul.mainframe.helper.battle.BattleHelper
import com.zaltatro.dorvatia.modul.mainframe.protocol.BattleCommentProtocol
import com.zaltatro.dorvatia.modul.mainframe.protocol.BattleModuleProtocol
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.BattleEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.entity.TopOneEntity
import com.zaltatro.dorvatia.modul.mainframe.recommend.repository.task.DataRequestParams
import java.lang.ref.WeakReference

/**
 * Battle business model. Polls the battle module data and the comment data on
 * separate timers and merges the results into [TopOneEntity].
 */
class BattleBusinessModel(context: Context) : BaseRecommendModel(context) {

    /**
     * Message codes for the two timers; each schedule call removes the pending message of its code
     * before posting, so at most one tick of each kind is queued.
     */
    companion object {
        private const val MESSAGE_REFRESH_MODULE = 16
        private const val MESSAGE_REFRESH_COMMENT = 17
    }

    /**
     * Set by setRefreshEnabled; a timer tick fetches again only while this is true and paused is
     * false.
     */
    private var visible = false
    private var paused = false
    private var topOne: TopOneEntity? = null
    private var battleEntity: BattleEntity = BattleEntity()

    /**
     * In-flight guards: a second fetch of the same kind is dropped until its callback clears the
     * flag on success, failure or network error.
     */
    private var moduleRequesting = false
    private var commentRequesting = false

    /**
     * Built on first use without synchronization; the no-argument Handler() binds to the looper of
     * the thread that first touches it.
     */
    private val mHandlerLazy by lazy(LazyThreadSafetyMode.NONE) { BattleHandler(this) }

    fun setTopOne(topOne: TopOneEntity?) {
        this.topOne = topOne
    }

    /**
     * Returns the TopOneEntity given to setTopOne, which the fetch callbacks fill in.
     */
    fun registerBus(): TopOneEntity? = topOne

    /**
     * Clears paused and fetches both sets at once with state-change notification, re-arming the
     * timers from whatever intervals are already cached.
     */
    override fun onResume5() {
        super.onResume5()
        paused = false
        refreshModuleData()
        refreshCommentData()
    }

    /**
     * Only sets the flag; queued messages stay in the Handler and are dropped when they fire,
     * which ends that timer chain until something schedules it again.
     */
    override fun onPause() {
        paused = true
    }

    override fun onDestroy() {
        cancelTimers()
        super.onDestroy()
    }

    override fun setRefreshEnabled(enabled: Boolean) {
        super.setRefreshEnabled(enabled)
        visible = enabled
        if (enabled) {
            refreshModuleData()
            refreshCommentData()
        } else {
            cancelTimers()
        }
    }

    /**
     * Matches any argument once a TopOneEntity is set.
     */
    override fun isTargetItem(entity: Any): Boolean = topOne != null

    override fun getTargetItem(): Any? {
        // The TopOneEntity is offered only after at least one of the two fetches has stored data
        // in its battleEntity.
        val hasData = topOne?.battleEntity?.moduleEntitys != null
                || topOne?.battleEntity?.commentDataEntity != null
        return if (hasData) topOne else null
    }

    override fun prepareRequest(params: DataRequestParams) {
        super.prepareRequest(params)
        // Stopped requests and pending ones not from the top are skipped; otherwise both sets are
        // fetched silently, ending in notifyDataChanged rather than notifyStateChanged.
        if (params.isStopped() || params.isPendingNotFromTop()) {
            return
        }
        fetchModuleData(showLoading = false)
        fetchCommentData(showLoading = false)
    }

    fun onEventMainThread(event: CrossbattleInfoEvent?) {
        if (isFinishing2()) return
        if (event == null || event.crossbattleInfo == null) return
        // Pushed info must have a strictly newer timestamp: with a cached 200, an event with 200
        // is dropped and one with 201 replaces it.
        if (battleEntity.moduleEntitys != null) {
            if (battleEntity.moduleEntitys!!.timestamp!! >= event.crossbattleInfo!!.timestamp!!) {
                return
            }
        }
        battleEntity.moduleEntitys = event.crossbattleInfo
        // Unlike the fetch callbacks, this path neither updates topOne nor notifies; it only
        // re-arms the module timer from the new interval.
        if (!paused) rescheduleModuleIfVisible()
    }

    private fun refreshModuleData() {
        if (!BattleHelper.isEnabled()) return
        fetchModuleData(showLoading = true)
        // Scheduling uses the interval cached before this fetch returns; on the first call nothing
        // is cached, so the timer starts only when a successful response schedules it.
        scheduleModuleTimer()
    }

    private fun refreshCommentData() {
        if (!BattleHelper.isEnabled()) return
        fetchCommentData(showLoading = true)
        scheduleCommentTimer()
    }

    private fun rescheduleModuleIfVisible() {
        if (!BattleHelper.isEnabled()) return
        if (visible) scheduleModuleTimer()
    }

    private fun rescheduleCommentIfVisible() {
        if (!BattleHelper.isEnabled()) return
        if (visible) scheduleCommentTimer()
    }

    private fun scheduleModuleTimer() {
        // The delay is the interval in seconds: interval 30 gives 30000 ms. A missing entity or an
        // interval of 0 or less schedules nothing and leaves any queued tick in place.
        battleEntity.moduleEntitys?.takeIf { it.interval > 0 }?.let {
            val handler = getHandler()
            handler.removeMessages(MESSAGE_REFRESH_MODULE)
            handler.sendEmptyMessageDelayed(MESSAGE_REFRESH_MODULE, it.interval * 1000L)
        }
    }

    private fun scheduleCommentTimer() {
        battleEntity.commentDataEntity?.takeIf { it.interval > 0 }?.let {
            val handler = getHandler()
            handler.removeMessages(MESSAGE_REFRESH_COMMENT)
            handler.sendEmptyMessageDelayed(MESSAGE_REFRESH_COMMENT, it.interval * 1000L)
        }
    }

    private fun cancelTimers() {
        val handler = getHandler()
        handler.removeMessages(MESSAGE_REFRESH_MODULE)
        handler.removeMessages(MESSAGE_REFRESH_COMMENT)
    }

    private fun fetchModuleData(showLoading: Boolean) {
        if (getContext() == null || !BattleHelper.isEnabled() || moduleRequesting) return
        moduleRequesting = true
        BattleModuleProtocol().request(getContext(), object : NetworkCallbacks.ObjectCallback<CrossbattleInfoEntity>() {
            override fun onSuccess(t: CrossbattleInfoEntity?) {
                moduleRequesting = false
                if (t == null) return
                // Same strict-newer rule as the event path; an older or equal response is dropped
                // without notifying.
                if (battleEntity.moduleEntitys != null) {
                    if (battleEntity.moduleEntitys!!.timestamp!! >= t.timestamp!!) return
                }
                battleEntity.moduleEntitys = t
                topOne?.isBattleDataRefresh = true
                topOne?.battleEntity = battleEntity
                // False marks this change as coming from module data; the comment callback sets
                // the same flag to true.
                topOne?.battleEntity?.isBattleCommentRefresh = false
                rescheduleModuleIfVisible()
                // showLoading separates fetches from resume, visibility or a timer tick (state
                // change) from those from prepareRequest (data change).
                if (showLoading) notifyStateChanged() else notifyDataChanged()
            }

            override fun onFail(errorCode: Int, errorMessage: String) {
                moduleRequesting = false
            }

            override fun onNetworkError() {
                moduleRequesting = false
            }
        })
    }

    private fun fetchCommentData(showLoading: Boolean) {
        if (getContext() == null || !BattleHelper.isEnabled() || commentRequesting) return
        commentRequesting = true
        BattleCommentProtocol().request(getContext(), object : NetworkCallbacks.ObjectCallback<BattleCommentDataEntity>() {
            override fun onSuccess(t: BattleCommentDataEntity) {
                commentRequesting = false
                if (battleEntity.commentDataEntity != null) {
                    if (battleEntity.commentDataEntity!!.timestamp!! >= t.timestamp!!) return
                }
                battleEntity.commentDataEntity = t
                topOne?.isBattleDataRefresh = true
                topOne?.battleEntity = battleEntity
                topOne?.battleEntity?.isBattleCommentRefresh = true
                rescheduleCommentIfVisible()
                if (showLoading) notifyStateChanged() else notifyDataChanged()
            }

            override fun onFail(errorCode: Int, errorMessage: String) {
                commentRequesting = false
            }

            override fun onNetworkError() {
                commentRequesting = false
            }
        })
    }

    private fun getHandler(): BattleHandler = mHandlerLazy

    /**
     * Holds the model weakly, so queued messages do not keep it alive; a tick fetches and re-arms
     * only while the model is visible and not paused.
     */
    class BattleHandler(model: BattleBusinessModel) : Handler() {
        private val modelRef = WeakReference(model)
        override fun handleMessage(msg: Message) {
            val model = modelRef.get() ?: return
            when (msg.what) {
                MESSAGE_REFRESH_MODULE -> {
                    if (!model.paused && model.visible) model.refreshModuleData()
                }
                MESSAGE_REFRESH_COMMENT -> {
                    if (!model.paused && model.visible) model.refreshCommentData()
                }
            }
        }
    }

    override fun useRealPosition(): Boolean = true

    override fun getConfigPosition(): Int = 0
}
