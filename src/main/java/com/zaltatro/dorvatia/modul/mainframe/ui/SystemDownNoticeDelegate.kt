/*
 * Shows a timed banner overlay for system notices that arrive through the message center. The
 * registered callback pulls a SystemDownNoticeMsgExt out of each incoming message and posts it to
 * NoticeHandler on the main looper, which calls showNotice. showNotice either caches the notice
 * while the app is in the background, or builds the overlay, plays an entry animation and starts a
 * per-second countdown driven by handler messages. The notice closes when the countdown runs out,
 * on the close button, on a swipe, or after a click that navigates. Every one of these paths goes
 * through resetState, which clears the handler queue and the shared countdown, view and animator
 * fields.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.android.app.event.ForegroundEvent
import com.zaltatro.common.msgcenter.entity.MsgEntity
import com.zaltatro.common.msgcenter.entity.MsgReceiveCallback
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayView
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory
import com.zaltatro.dorvatia.allinone.watch.msgcenter.util.MsgCenterDataStore
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI
import com.zaltatro.dorvatia.common.base.ForegroundTracker
import com.zaltatro.dorvatia.push.entity.SystemDownNoticeMsgExt
import com.zaltatro.dorvatia.router.FALiveRoomRouter
import java.lang.ref.WeakReference

/**
 * 系统下发通知浮层
 */
class SystemDownNoticeDelegate(activity: Activity) : Delegate(activity) {

    /**
     * Handler message codes: 0 carries a notice to show, 1 dismisses, and 2 is a countdown tick.
     */
    private val handler = NoticeHandler(this)

    /**
     * Minimum finger travel, in pixels, that the touch listener treats as a swipe rather than a
     * tap.
     */
    private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop

    // 应用在后台时缓存，等转前台后再展示
    private var pendingNotice: SystemDownNoticeMsgExt? = null

    /**
     * Milliseconds left on the countdown; it is set from msg.countdown and lowered by 1000 per
     * tick, so a 3-second notice goes 3000, 2000, 1000, 0.
     */
    private var countdownMs = 0L

    /**
     * Label that shows the remaining seconds; resetState nulls it, so a later updateCountdown
     * finds nothing to update and falls through to dismiss.
     */
    private var closeTipsView: TextView? = null

    // 退场动画引用，用于判断是否正在退场，以及清理时取消
    private var currentAnimator: AnimatorSet? = null

    /**
     * Returns 1 only when a SystemDownNoticeMsgExt payload was found and posted, and 0 otherwise.
     */
    private val clickListener = object : MsgReceiveCallback() {
        // Batched deliveries are not handled here and report 0.
        override fun onReceiveMsgs(msgEntities: Array<out MsgEntity>?, newMsg: Boolean, count: Int): Int = 0

        override fun onReceiveMsg(msgEntity: MsgEntity?): Int {
            val msg = MsgEntityBaseForUI.transformMsg(msgEntity)
            if (msg != null && msg.msgExtInfo != null) {
                msg.msgExtInfo.getCustomExtInfo(SystemDownNoticeMsgExt::class.java)?.let {
                    AppLog.debug("SystemDownNotice", it.toString())
                    // The notice is sent to the main-looper handler as what=0, so showNotice and
                    // its view work run on the UI thread.
                    val m = Message.obtain()
                    m.what = 0
                    m.obj = it
                    handler.sendMessage(m)
                    return 1
                }
            }
            return 0
        }

    }

    init {
        // Registration under this key lasts until destroy unregisters the same listener object.
        MsgCenterDataStore.registerCallback("client_system_down_notice", clickListener)
    }

    override fun destroy() {
        super.destroy()
        MsgCenterDataStore.unregisterCallback("client_system_down_notice", clickListener)
        // Clears every queued show, tick or dismiss message, so none of them runs after destroy.
        resetState()
    }

    fun onEventMainThread(event: ForegroundEvent) {
        // Only the switch to foreground replays the cached notice, and showNotice re-checks the
        // overlay and disabled-notice conditions before displaying it.
        if (!event.isBackground) {
            // 转前台时补发缓存的公告
            pendingNotice?.let { showNotice(it) }
        }
    }

    private fun showNotice(msg: SystemDownNoticeMsgExt) {
        // A type 0 overlay already on screen takes priority, and the new notice is dropped rather
        // than cached.
        if (OverlayManager.getInstance().isShowing && OverlayManager.getInstance().showType == 0) {
            return
        }

        if (GlobalUser.isNoticeDisabled()) {
            return
        }

        // 应用在后台时先缓存，等回前台再展示
        ForegroundTracker.getInstance()?.let {
            if (!it.isForeground) {
                pendingNotice = msg
                return
            }
        }
        // Reaching this point means the notice is shown now, so any earlier cached notice is
        // discarded.
        pendingNotice = null

        // A notice of this delegate's type 5 that is already showing gets replaced: resetState
        // stops its countdown and exit animation before the new view is set as the overlay.
        if (OverlayManager.getInstance().isShowing && OverlayManager.getInstance().showType == 5) {
            resetState()
        }

        val view = OverlayView(activity, R.layout.fx_system_down_notice_layout)

        ImageLoader.with2(activity).buildRequest(msg.icon).placeholder(R.drawable.icon_user_image_default)
                .build().into(view.findViewById<ImageView>(R.id.fx_notice_icon))
        view.findViewById<TextView>(R.id.fx_notice_title).text = msg.title
        view.findViewById<TextView>(R.id.fx_notice_msg).text = msg.msg
        view.findViewById<TextView>(R.id.fx_notice_button).text = msg.buttonText
        closeTipsView = view.findViewById(R.id.fx_notice_close_tips)
        view.findViewById<View>(R.id.fx_notice_close).setOnClickListener { dismiss() }

        // 未下发倒计时时默认 3 秒
        if (msg.countdown <= 0) {
            msg.countdown = 3
        }
        // For example, a countdown of 5 gives 5000 ms, so the label counts from 5 down to 1 before
        // the notice is dismissed.
        countdownMs = msg.countdown * 1000L

        OverlayManager.getInstance().setOverlay(view, 5)
        OverlayManager.getInstance().show()
        var showNotice = OverlayManager.getInstance().isShowing
        // If the manager did not show the overlay, no animation, listeners or countdown are
        // started.
        if (!showNotice) return
        view.findViewById<View>(R.id.fx_notice_content_layout)?.let { contentLayout ->
            // 启动动画
            val animX = ObjectAnimator.ofFloat(contentLayout, View.TRANSLATION_Y,
                    -DisplayUtils.dip2px(context, 100f).toFloat(), 0f)
            val animA = ObjectAnimator.ofFloat(contentLayout, View.ALPHA, 0.5f, 1f)
            // Entry animation: the content slides down from 100 dp above while fading from 0.5 to
            // 1 over 300 ms.
            AnimatorSet().apply {
                duration = 300
                playTogether(animX, animA)
            }.start()

            // Both the button and the content area call onNoticeClicked, which navigates and then
            // hides the notice without animation.
            contentLayout.findViewById<TextView>(R.id.fx_notice_button).setOnClickListener { onNoticeClicked(msg) }

            // 点击内容区跳转
            contentLayout.setOnClickListener {
                onNoticeClicked(msg)
            }

            // 处理点击冲突
            contentLayout.setOnTouchListener(object : View.OnTouchListener {
                private var lastY = 0f
                private var lastX = 0f
                private var downX = 0f
                private var downY = 0f
                private var isMove = false

                // Consuming DOWN keeps later events coming here. A move of at least touchSlop on
                // either axis since the previous event dismisses the notice once. An UP within
                // touchSlop of the DOWN point with no swipe is replayed as a click.
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            isMove = false
                            lastY = event.y
                            lastX = event.x
                            downY = event.y
                            downX = event.x
                            return true
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val isY = Math.abs(lastY - event.y) >= touchSlop
                            val isX = Math.abs(lastX - event.x) >= touchSlop
                            if ((isY || isX) && !isMove) {
                                // Drops a pending what=1 close before dismissing; dismiss itself
                                // also clears all messages through resetState.
                                handler.removeMessages(1)
                                dismiss()
                                isMove = true      // 滑动一次即可
                            }
                            lastY = event.y
                            lastX = event.x
                            // Returns true only when this event moved past the slop; smaller moves
                            // return false.
                            return isY || isX
                        }
                        MotionEvent.ACTION_UP -> {
                            if (!isMove && Math.abs(downY - event.y) < touchSlop && Math.abs(downX - event.x) < touchSlop) {
                                v?.performClick()
                                return true
                            }
                        }
                    }
                    return false
                }

            })
        }

        // The first call shows the full count of seconds and schedules the next tick one second
        // later.
        updateCountdown()
    }

    private fun dismiss() {
        hideNotice(true)
    }

    private fun hideNotice(animation: Boolean) {
        // Calls are ignored unless the visible overlay is this delegate's type 5, so a swipe or
        // tick cannot close another overlay.
        if (!OverlayManager.getInstance().isShowing || OverlayManager.getInstance().showType != 5) {
            return
        }
        // A second dismiss during the 200 ms exit animation is ignored, so the running animation
        // is neither restarted nor cut short.
        if (currentAnimator?.isRunning == true) return
        // This clears the pending countdown ticks before the exit animation, so a tick cannot call
        // dismiss again during those 200 ms. A notice cached while in the background is kept.
        val cachedNotice = pendingNotice
        resetState()
        pendingNotice = cachedNotice
        if (!animation) {
            OverlayManager.getInstance().dismiss()
            return
        }
        // Exit animation: the content slides up 100 dp and fades to 0 over 200 ms. The overlay is
        // removed only in onAnimationEnd, and only if a type 5 overlay is still showing then.
        OverlayManager.getInstance().getOverlay()
                .findViewById<View>(R.id.fx_notice_content_layout)?.let { contentLayout ->
                    val animX = ObjectAnimator.ofFloat(contentLayout, View.TRANSLATION_Y,
                            0f, -DisplayUtils.dip2px(context, 100f).toFloat())
                    val animA = ObjectAnimator.ofFloat(contentLayout, View.ALPHA,
                            1f, 0f)
                    AnimatorSet().apply {
                        duration = 200
                        playTogether(animX, animA)
                        addListener(object : AnimUtils.SimpleAnimatorListener() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                if (OverlayManager.getInstance().isShowing && OverlayManager.getInstance().showType == 5) {
                                    OverlayManager.getInstance().dismiss()
                                    currentAnimator = null
                                }
                            }
                        })
                        // The animator is stored before start so that the isRunning check above
                        // sees it, and resetState can cancel it.
                        currentAnimator = this
                    }.start()
                }
    }

    private fun updateCountdown() {
        val tipsView = closeTipsView
        // Worked path for 3000 ms: the label reads "3秒后关闭", "2秒后关闭" and "1秒后关闭" one second apart,
        // then countdownMs is 0 and the notice is dismissed.
        if (countdownMs > 0 && tipsView != null) {
            val c = countdownMs / 1000
            // With under a second left, the label shows the close text and a what=1 message closes
            // the notice after the remainder, instead of another tick.
            if (c < 1) {
                tipsView.text = "关闭"
                // 不足 1 秒时，到点再发一条关闭消息
                handler.sendEmptyMessageDelayed(1, countdownMs)
            } else {
                tipsView.text = "${c}秒后关闭"
                countdownMs -= 1000
                handler.sendEmptyMessageDelayed(2, 1000)
            }
            return
        }
        // Reached when the time is up or when resetState has already cleared the label.
        handler.removeMessages(2)
        dismiss()
    }

    private fun onNoticeClicked(msg: SystemDownNoticeMsgExt) {
        // Type 0 enters the live room with msg.roomId, type 1 opens msg.jump as a browser page,
        // and any other type only closes the notice.
        when (msg.jumpType) {
            0 -> {
                FALiveRoomRouter.obtain().setLiveRoomListEntity(
                        LiveRoomEntityFactory.create(0L, msg.roomId.toLong())
                ).enter(activity)
            }
            1 -> {
                DorvatiaRouter.showBrowserPage(activity, msg.jump)
            }
        }
        // After navigation starts, the notice is removed at once without the exit animation.
        hideNotice(false)
    }

    // 通用状态清理：dismiss / 抢占 / destroy 都走这里
    private fun resetState() {
        // Removes every queued message, including show (what=0) messages not yet handled, not only
        // countdown ticks.
        handler.removeCallbacksAndMessages(null)
        pendingNotice = null
        countdownMs = 0L
        closeTipsView = null
        // Stops an in-flight exit animation; once currentAnimator is null, hideNotice's running
        // check no longer blocks a new dismiss.
        currentAnimator?.cancel()
        currentAnimator = null
    }

    class NoticeHandler(delegate: SystemDownNoticeDelegate) : Handler(Looper.getMainLooper()) {
        // 必须 static + WeakReference：非静态 inner class 持有 Delegate 引用会形成
        // Looper MessageQueue → Handler → Delegate → Activity 的强引用链路，Activity 销毁后泄漏
        private val delegateRef = WeakReference(delegate)

        override fun handleMessage(msg: Message) {
            // Messages that arrive after the delegate has been garbage-collected are dropped.
            delegateRef.get()?.let { delegate ->
                when (msg.what) {
                    0 -> {
                        (msg.obj as? SystemDownNoticeMsgExt)?.let {
                            delegate.showNotice(it)
                        }
                    }
                    1 -> {
                        delegate.dismiss()
                    }
                    2 -> {
                        delegate.updateCountdown()
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
