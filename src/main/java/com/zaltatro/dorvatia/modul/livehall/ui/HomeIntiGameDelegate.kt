/*
 * Fetches intimacy-game notices for the home screen and decides which bubble or entrance the
 * listener should display. loadGameStatus requests the notices, stores the gray flag and default
 * tips, then routes to showNotice or showDefaultEntrance. Socket pushes with command 6010001 also
 * reach showNotice, but only while gray is set. scheduleHide posts a delayed message that the
 * handler turns into hideNotice, which falls back to the stored default or hides the entrance. The
 * animation builders act on the adapter's lastHolder view, so they return null until setAdapter
 * supplies an adapter with a holder.
 */
package com.zaltatro.dorvatia.modul.livehall.ui

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.view.View
import com.zaltatro.dorvatia.allinone.common.base.AppLog

/**
 * The listener is nullable and is cleared in destroy, so every callback path goes through let and
 * does nothing once the delegate is destroyed.
 */
class HomeIntiGameDelegate(activity: Activity, private var listener: HomeIntiGameDelegate.Listener?) : com.zaltatro.dorvatia.allinone.common.base.Delegate(activity) {

    private var adapter: com.zaltatro.dorvatia.modul.livehall.adapter.delegate.IntiGameTipsDelegate? = null

    /**
     * Set only from a gray response's defaultTips, flagged as default first; hideNotice shows it
     * again instead of hiding the entrance.
     */
    private var currentNotice: com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity.SingleNotice? = null

    /**
     * Copied from the last successful response; before any response it is false, so socket pushes
     * are ignored until a gray response arrives.
     */
    private var gray = false

    /**
     * Created on first use; messages with any other what value are dropped.
     */
    private val handler: Handler by lazy {
        object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == getHideMessageWhat()) {
                    hideNotice()
                }
            }
        }
    }

    interface Listener {
        fun hideEntrance()
        fun showNotice(notice: com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity.SingleNotice)
        fun showCurrentNotice(notice: com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity.SingleNotice?)
        fun showDefaultEntrance(notice: com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity.SingleNotice)
    }

    fun setAdapter(adapter: com.zaltatro.dorvatia.modul.livehall.adapter.delegate.IntiGameTipsDelegate?) {
        this.adapter = adapter
    }

    /**
     * Makes no request while the switch is off; failures and network errors are only logged and
     * leave gray and currentNotice unchanged.
     */
    fun loadGameStatus() {
        // 检查亲密度游戏开关
        if (!com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isIntimacyGameEnabled()) {
            return
        }
        com.zaltatro.dorvatia.allinone.watch.intimacygame.IntimacyGameProtocol.requestGameNotices(object :
            com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback<com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity>() {
            override fun onFail(code: Int?, errorMessage: String?) {
                AppLog.debug("intimacy_game", "HomeIntiGameDelegate: onFail: ")
            }
            override fun onSuccess(entity: com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity?) {
                AppLog.debug("intimacy_game", "HomeIntiGameDelegate: onSuccess: ")
                if (entity == null) {
                    return
                }
                // A non-gray response sets gray to false and shows nothing, and currentNotice
                // keeps whatever an earlier gray response stored.
                gray = entity.isGray()
                if (entity.isGray()) {
                    entity.defaultTips.isDefaultTips = true
                    currentNotice = entity.defaultTips
                    // The priority is currentTips first, then createTips, which also needs clicks
                    // enabled, else the default entrance. Example: currentTips absent, createTips
                    // present, bubble showable, clicks disabled, so the default entrance is shown.
                    if (entity.currentTips.isExist() && com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble.BubbleHelper.isBubbleShowable()) {
                        showNotice(entity.currentTips)
                    } else if (entity.createTips.isExist() && com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble.BubbleHelper.isBubbleShowable() && com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble.BubbleHelper.isClickEnabled()) {
                        showNotice(entity.createTips)
                    } else {
                        showDefaultEntrance(entity.defaultTips)
                    }
                }
            }
            override fun onNetworkError() {
                AppLog.debug("intimacy_game", "HomeIntiGameDelegate: onNetworkError: ")
            }
        })
    }

    /**
     * Rechecks existence and showability because socket-built notices arrive here without the
     * checks loadGameStatus makes; a logged-out user gets nothing.
     */
    private fun showNotice(notice: com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity.SingleNotice?) {
        AppLog.debug("intimacy_game", "HomeIntiGameDelegate: showIntiGameNotice: ")
        if (!com.zaltatro.dorvatia.allinone.common.global.GlobalUser.isLoggedIn()) {
            return
        }
        listener?.let { listener ->
            if (notice != null && notice.isExist() && com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble.BubbleHelper.isBubbleShowable()) {
                AppLog.debug("intimacy_game", "HomeIntiGameDelegate: showIntiGameNotice: data=${notice.toString()}")
                listener.showNotice(notice)
            }
        }
    }

    /**
     * Runs when the 10-second timer fires: a still-existing default notice with daily display
     * enabled replaces the bubble, otherwise the entrance is hidden.
     */
    private fun hideNotice() {
        AppLog.debug("intimacy_game", "HomeIntiGameDelegate: hideIntiGameNotice: ")
        listener?.let { listener ->
            if (currentNotice?.isExist() == true && com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble.BubbleHelper.isDailyEnabled()) {
                listener.showCurrentNotice(currentNotice)
            } else {
                listener.hideEntrance()
            }
        }
    }

    /**
     * Removing first keeps a single pending timer: calls at 0 s and 4 s hide once, at 14 s.
     */
    fun scheduleHide() {
        handler.removeMessages(hideMessage)
        handler.sendMessageDelayed(handler.obtainMessage(hideMessage), 10000)
    }

    fun cancelHide() {
        handler.removeMessages(hideMessage)
    }

    /**
     * While a hide is pending a bubble is on screen, so the default entrance waits instead of
     * replacing it early.
     */
    private fun showDefaultEntrance(notice: com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity.SingleNotice?) {
        AppLog.debug("intimacy_game", "HomeIntiGameDelegate: showDefaultEntrance: ")
        if (handler.hasMessages(hideMessage)) {
            AppLog.debug("intimacy_game", "HomeIntiGameDelegate: showDefaultEntrance: return")
            return
        }
        listener?.let { listener ->
            if (notice != null && notice.isExist() && com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble.BubbleHelper.isDailyEnabled()) {
                AppLog.debug("intimacy_game", "HomeIntiGameDelegate: showDefaultEntrance: data=${notice.toString()}")
                listener.showDefaultEntrance(notice)
            }
        }
    }

    /**
     * Copies the push payload into a new SingleNotice; payloads of any other type are ignored, and
     * starPics is left at its default when starLogos is null.
     */
    private val socketListener = object : com.zaltatro.dorvatia.allinone.common.socket.listener.SocketListener {
        override fun onMessage(event: com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage?) {
            if (event != null && event.getCmd() == 6010001) {
                AppLog.debug("intimacy_game", "HomeIntiGameDelegate: \u63a5\u6536\u5230\u4eb2\u5bc6\u5ea6\u6e38\u620f\u901a\u77e5socket: 6010001")
                if (!com.zaltatro.dorvatia.allinone.common.constant.FAConstant.isIntimacyGameEnabled()) {
                    return
                }
                if (!gray) { return }
                if (event.payload is com.zaltatro.dorvatia.allinone.watch.common.socket.entity.nano.IntimacyGame.IntimacyGameTips) {
                    val tips = event.payload as com.zaltatro.dorvatia.allinone.watch.common.socket.entity.nano.IntimacyGame.IntimacyGameTips
                    val data = com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity.SingleNotice()
                    data.assistantPic = tips.assistantPic
                    if (tips.starLogos != null) {
                        data.starPics = tips.starLogos.toList()
                    }
                    data.time = tips.time
                    data.title = tips.title
                    data.type = tips.type
                    showNotice(data)
                }
            }
        }
    }

    /**
     * Registration happens at construction, so destroy must run to unregister and stop pushes
     * reaching a dead delegate.
     */
    init {
        AppLog.debug("intimacy_game", "HomeIntiGameDelegate: init: ")
        com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.dispatch.SocketAgent.register(socketListener, *intArrayOf(6010001))
    }

    /**
     * Clearing the listener makes later network callbacks silent, and removing all messages stops
     * a pending hide from firing after teardown.
     */
    override fun destroy() {
        AppLog.debug("intimacy_game", "HomeIntiGameDelegate: onDestroy: ")
        super.destroy()
        com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.dispatch.SocketAgent.unregister(socketListener)
        listener = null
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Called by the UI on a bubble click: records the display and reports the notice's type and
     * time.
     */
    fun onNoticeClicked(data: com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.IntiGameNoticeEntity.SingleNotice) {
        // 记录气泡展示
        com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble.BubbleHelper.recordBubbleShown()

        // 上报气泡点击
        com.zaltatro.dorvatia.allinone.watch.intimacygame.IntimacyGameProtocol.reportTipsViewed(data.type, data.time)

        // Disabling clicks after a create-type notice makes later loads skip the createTips
        // branch.
        if (data.isCreateTips()) {
            com.zaltatro.dorvatia.allinone.watch.intimacygame.bubble.BubbleHelper.setClickEnabled(false)
        }
    }

    /**
     * 构建首次显示的组合动画：淡入 -> 缩放脉冲
     */
    fun buildShowAnimatorSet(): android.animation.AnimatorSet? {
        // Returns null without an adapter or a bound holder; callers must handle that.
        val holder = adapter?.lastHolder
        if (holder?.itemView == null) return null

        // With the defaults this is 400 ms of fade-in followed by 6000 ms of pulse, 6400 ms in
        // total.
        val duration = showDuration
        val calculatedDuration = pulseDuration

        // 淡入动画
        val fadeIn = android.animation.ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 0f, 1f).apply {
            this.duration = duration
        }

        // Seven keyframes give three rises to 102% and back, about 2000 ms per pulse over 6000 ms.
        val scaleXValues = android.animation.PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.02f, 1.0f, 1.02f, 1.0f, 1.02f, 1.0f)
        val scaleYValues = android.animation.PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.02f, 1.0f, 1.02f, 1.0f, 1.02f, 1.0f)

        val pulseAnimation = android.animation.ObjectAnimator.ofPropertyValuesHolder(holder.itemView, scaleXValues, scaleYValues).apply {
            this.duration = calculatedDuration
        }

        return android.animation.AnimatorSet().apply {
            // Sequential play keeps the view still until it is fully visible.
            playSequentially(fadeIn, pulseAnimation)
        }
    }

    /**
     * 构建淡入显示动画
     */
    fun createShowAnimator(): android.animation.ObjectAnimator? {
        val holder = adapter?.lastHolder
        if (holder?.itemView == null) return null

        // Always starts from alpha 0, so a view already visible blinks out before fading in.
        return android.animation.ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 0f, 1f).apply {
            duration = showDuration
        }
    }

    /**
     * 构建淡出隐藏动画
     */
    fun createHideAnimator(): android.animation.ObjectAnimator? {
        val holder = adapter?.lastHolder
        if (holder?.itemView == null) return null

        // Always starts from alpha 1, whatever the current alpha is.
        return android.animation.ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 1f, 0f).apply {
            duration = hideDuration
        }
    }

    /**
     * Kept in the companion, so these values are shared by every instance; durations are in
     * milliseconds.
     */
    companion object {
        private var showDuration = 400L
        private var hideDuration = 300L
        private var pulseDuration = 6000L // 脉冲动画时长

        // 用于标识消息的what值
        private var hideMessage = 1

        // 获取hideMessage的值
        fun getHideMessageWhat(): Int {
            // The handler compares incoming what values with this, so scheduling and handling stay
            // in sync.
            return hideMessage
        }
    }
}
