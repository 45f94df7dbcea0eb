/*
 * Tracks the viewer's current talent headline status and drives a guide view from it.
 * onStatusChanged acts only on statuses that carry the room's id. A state 1 status inside its
 * round window, when LikeStarConfig allows it, becomes currentStatus, is sent to the room as
 * message 205404, updates the guide and schedules dismissTask for the round end. States 2, 6 and 0
 * replace currentStatus, cancel that task and are sent as well. dismissTask clears currentStatus
 * only if it is still state 1.
 */
package com.zaltatro.dorvatia.allinone.watch.talentHeadline

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig
import com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity.TalentHeadlineStatus

/**
 * 用来显示引导
 * 监听状态变化后回调
 */
class TalentHeadlinePresenter(
        val context: Context,
        private val roomCallback: TalentHeadlineListener,
        val rootView: View?
) {
    /**
     * Bound to the main looper, so dismissTask runs on the UI thread.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Created on first use with the rootView given to this presenter, which may be null.
     */
    private val likeGuide: TalentHeadlineAssistView by lazy { TalentHeadlineAssistView(context, rootView) }

    var currentStatus: TalentHeadlineStatus? = null
        private set

    private val dismissTask: Runnable = Runnable {
        if (currentStatus?.selectState == 1) {
            // 如果是引导，结束后需要清理内存
            currentStatus = null
        }
    }

    /**
     * view改变状态
     */
    fun onStatusChanged(talentHeadlineStatus: TalentHeadlineStatus, isInitial: Boolean) {
        val lastStatus = currentStatus?.selectState
        val selectState = talentHeadlineStatus.selectState

        val currentTime = System.currentTimeMillis() / 1000

        when (selectState) {
            1 -> {
                if (!LikeStarConfig.canShowLikeStar()) {
                    return
                }
                // The round window includes both ends and is compared in seconds.
                if (talentHeadlineStatus.roundBegin <= currentTime && talentHeadlineStatus.roundEnd >= currentTime) {
                    if (talentHeadlineStatus.kugouId == LiveRoomInOneStaticCache.getKugouId2()) {
                        currentStatus = talentHeadlineStatus
                        val message = Delegate.obtainMessage(205404, talentHeadlineStatus)
                        roomCallback.onMessage(message)

                        likeGuide.updateStatus(talentHeadlineStatus)
                        handler.removeCallbacks(dismissTask)
                        // Any pending task is removed first so only one is queued; the delay runs
                        // up to roundEnd, e.g. a roundEnd 120 s from now gives 120000 ms.
                        handler.postDelayed(dismissTask, (talentHeadlineStatus.roundEnd - currentTime) * 1000)
                    }

                }
            }
            2, 6, 0 -> {
                if (talentHeadlineStatus.kugouId == LiveRoomInOneStaticCache.getKugouId2()) {
                    // A later state cancels the pending clear, so this status is kept rather than
                    // being wiped at the old round end.
                    handler.removeCallbacks(dismissTask)

                    currentStatus = talentHeadlineStatus
                    val message = Delegate.obtainMessage(205404, talentHeadlineStatus)
                    roomCallback.onMessage(message)
                }
            }
        }
    }

    fun reset() {
        likeGuide.dismiss()
        // This also removes dismissTask, so after reset a state 1 currentStatus is no longer
        // cleared automatically.
        handler.removeCallbacksAndMessages(null)
    }

    fun onUserMessage(key: String?) {
        likeGuide.onNoticeKey(key)
    }

    /**
     * 监听分发Event
     */
    fun dispatchEvent(event: ViewTipShowEvent) {
        likeGuide.onGuideEvent(event)
    }
}
