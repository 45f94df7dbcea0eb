/*
 * Drives the heart effect on seat views from HeartBeatManager's state. In settlement mode,
 * playQueue takes results off the shared selectResults list one at a time and flies a heart from
 * the chooser's seat to the chosen seat. The animation's finish callback calls playQueue again, so
 * entries play strictly in sequence. When the list runs out, it dispatches a rank or total value
 * and reports the end through SeatCallback. In ranking mode, playHeartAnimation shows a heart over
 * one seat and uses lastTickTime as a token, so a newer call makes older animations hide.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.animation

import android.animation.ObjectAnimator
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.FrameAnimator
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView
import com.zaltatro.android.kuqun.kuqunchat.richtip.KuqunEnterEffectCallback
import com.zaltatro.common.utils.SystemUtils

/**
 * 心动特效动画控制，处理上麦互动动画播放
 */
class HeartEffectController(
    private val mainView: View,
    private val mAnimViewCallback: SeatCallback
) {

    /**
     * Receives the heart info from dispatchEffectInfo; while it is unset, dispatching does
     * nothing.
     */
    private var enterEffectCallback: KuqunEnterEffectCallback? = null

    /**
     * Hooks supplied by the host: seat lookup by user id, plus notices when settlement ends and
     * when onAnimationFinished is called.
     */
    interface SeatCallback {
        // 获取麦位view
        fun getSeatView(userId: Long): KuqunLiveSeatView?

        // 麦位动画结束
        fun onEffectEnd()
        fun onQueueEmpty()

    }

    private lateinit var mContext: Context
    /**
     * Token and timing for the heart animations, where 0 means reset; it starts at construction
     * time, so the first repositioning call already counts as a repeat and waits 200 ms.
     */
    private var lastTickTime: Long = SystemClock.elapsedRealtime()
    private lateinit var mPropertyAnimView: ImageView
    private lateinit var mFrameAnimView: ImageView
    /**
     * Latest zoom animator from the ranking path, cancelled before another heart starts.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Screen location of mainView, read once on first use and reused afterwards.
     */
    private var screenLocation: IntArray? = null
    private var drawableReady: Boolean =
        false // 标记drawable是否已经初始化

    init {
        mContext = mainView.context
        // Views are looked up once here, so mainView must contain both animation ImageViews when
        // the controller is built, or the casts fail.
        initViews(mainView)
    }

    fun resetTiming() {
        lastTickTime = 0L
    }

    fun setEnterEffectCallback(callback: KuqunEnterEffectCallback) {
        this.enterEffectCallback = callback
    }

    /**
     * 分发心动特效信息给外部
     */
    fun dispatchEffectInfo(animId: Int, childSourceFrom: Int) {
        val heartInfo = HeartEffectInfo(animId, childSourceFrom)
        enterEffectCallback?.let { callback ->
            callback.playHeartEffect(heartInfo)
        }
    }

    fun onAnimationFinished() {
        mAnimViewCallback.onQueueEmpty()
    }

    /**
     * 心动动画播放循环
     */
    fun playQueue() {
        // Does nothing outside settlement mode, which also stops a chain started by earlier
        // finishes.
        if (!HeartBeatManager.instance.isSettlementMode) {
            return
        }
        val queue = HeartBeatManager.instance.selectResults
        if (queue != null && queue.isNotEmpty()) {
            // Each pass removes one entry from the shared list, so the self-calls below end once
            // the list is empty.
            val info = queue.removeAt(0)
            val myUserId = info.userId
            val targetUserId = info.targetUserId
            val myView = mAnimViewCallback.getSeatView(myUserId)
            if (targetUserId > 0) {
                val targetView = mAnimViewCallback.getSeatView(targetUserId)
                // An entry whose seat views can't be found is dropped and the next one is tried at
                // once; many such entries in a row deepen the recursion.
                if (myView == null || targetView == null) {
                    playQueue()
                } else {
                    // The chooser's seat height feeds the vertical offset, and the target's seat
                    // index is recorded on the chooser's seat when the animation finishes.
                    playSeatHeart(
                        myView,
                        targetView,
                        myView.seatHeight,
                        targetView.getSeatIndex()
                    )
                }
            } else {
                // A targetUserId of 0 or less marks the chooser's seat as abstaining and moves
                // straight on.
                myView?.showAbstain()
                playQueue()
            }
        } else if (HeartBeatManager.instance.isPairsEmpty()) {
            // No pairs left: a positive rankTotal is dispatched with source 2, then mode becomes 1
            // and the host is told the effect ended.
            if (HeartBeatManager.instance.rankTotal > 0) {
                // 分发热力值信息
                dispatchEffectInfo(HeartBeatManager.instance.rankTotal, 2)
            }
            HeartBeatManager.instance.mode = 1
            mAnimViewCallback.onEffectEnd()
        } else {
            // Pairs remain: a positive userRank is dispatched instead, and mode becomes 5.
            val rank: Int = HeartBeatManager.instance.userRank
            if (rank > 0) {
                // 分发名次信息
                dispatchEffectInfo(rank, 2)
            }
            HeartBeatManager.instance.mode = 5
            mAnimViewCallback.onEffectEnd()
        }
    }

    /**
     * 播放指定View心动动画
     */
    fun playHeartAnimation(chooseView: View, parentHeight: Int, reposition: Boolean) {
        if (!HeartBeatManager.instance.isRankingMode) {
            return
        }
        // A repeat is a repositioning call made while a previous tick is still recorded; it is
        // delayed by 200 ms.
        val repeat = reposition && lastTickTime > 0L
        lastTickTime = SystemClock.elapsedRealtime()
        // Cancelling still fires the old zoom's end listener, but lastTickTime was just changed,
        // so shouldHide reports true for the old token.
        if (animator != null && animator!!.isRunning()) {
            animator!!.cancel()
        }
        // A call with reposition false only stops the heart: timing is cleared and nothing new
        // starts.
        if (!reposition) {
            resetTiming()
            return
        }
        // Keeps the heart hidden until the zoom's start listener shows it.
        setupHeartDrawable()

        mPropertyAnimView.postDelayed(object : Runnable {
            override fun run() {
                // The token is refreshed when the delayed run starts, so from now on only this
                // animation's token matches lastTickTime.
                lastTickTime = SystemClock.elapsedRealtime()
                animator = HeartAnimHelper.startSeatAnimation(
                    chooseView,
                    mPropertyAnimView,
                    mFrameAnimView,
                    computeTargetY(parentHeight),
                    lastTickTime,
                    object : FrameAnimator.AnimCallback {
                        override fun shouldHide(token: Long): Boolean {
                            // Hides once ranking mode ends or a newer call has replaced
                            // lastTickTime.
                            return !HeartBeatManager.instance.isRankingMode || token != lastTickTime
                        }

                        override fun onFinish(actuallyRan: Boolean, token: Long) {
                            // In settlement mode with timing still recorded, the heart is left
                            // alone; otherwise timing is cleared and the heart hidden.
                            if (
                                HeartBeatManager.instance.isSettlementMode
                                && lastTickTime > 0L
                            ) {
                                return
                            }
                            resetTiming()
                            mPropertyAnimView.visibility = View.GONE
                        }
                    })
            }
        }, if (repeat) 200L else 0L)
    }

    private fun initViews(rootView: View) {
        mPropertyAnimView =
            rootView.findViewById<View>(KuqunResources.IdRes.propertyAnimView) as ImageView
        mFrameAnimView = rootView.findViewById<View>(KuqunResources.IdRes.frameAnimView) as ImageView
    }

    /**
     * 做了缓存，只需初始化一次
     */
    private fun setupHeartDrawable() {
        // The drawable is sized and set once; later calls only hide the view.
        if (!drawableReady) {
            val light = mContext.getDrawable(KuqunResources.DrawableRes.centerHeart)
            if (light != null) {
                val finalHeight: Int = SystemUtils.dpToPx(32f)
                // Height is fixed at 32 dp and width keeps the drawable's aspect ratio in integer
                // math; e.g. a 60×40 minimum size and a 96 px height give a width of 144.
                val finalWidth: Int =
                    light.minimumWidth * finalHeight / light.minimumHeight
                val lp: ViewGroup.LayoutParams = mPropertyAnimView.getLayoutParams()
                lp.width = finalWidth
                lp.height = finalHeight
                mPropertyAnimView.setImageDrawable(light)
                drawableReady = true
            } else {
                // Without the drawable, the view is not hidden and drawableReady stays false, so
                // the next call tries again.
                return
            }
        }
        mPropertyAnimView.setVisibility(View.INVISIBLE)
    }

    private fun computeTargetY(parentHeight: Int): Int {
        if (screenLocation == null) {
            screenLocation = IntArray(2)
            mainView.getLocationOnScreen(screenLocation)
        }
        // Offset that centres the heart within parentHeight, minus mainView's screen top; e.g.
        // parentHeight 300, heart height 96 and top 80 give 102 − 80 = 22.
        val finalTop: Int = (parentHeight - mPropertyAnimView.getHeight()) / 2
        return finalTop - screenLocation!![1]
    }

    /**
     * 选择心动动画，从自己头像飞到选择头像，并在选择麦位上渲染心动动画
     */
    private fun playSeatHeart(
        seatView: KuqunLiveSeatView,
        chooseView: View,
        seatHeight: Int,
        targetSeatIndex: Int
    ) {
        if (!HeartBeatManager.instance.isSettlementMode) {
            return
        }
        // A nonzero lastTickTime makes a ranking onFinish that arrives now keep the heart visible,
        // and it is also passed as this fly's token.
        lastTickTime = SystemClock.elapsedRealtime()
        if (animator != null && animator!!.isRunning()) {
            animator!!.cancel()
        }
        setupHeartDrawable()
        // Deferred to the view's message queue, so the fly starts after the visibility and size
        // changes just made.
        mPropertyAnimView.post(object : Runnable {
            override fun run() {
                HeartAnimHelper.playFlyAnimation(
                    seatView,
                    chooseView,
                    mPropertyAnimView,
                    mFrameAnimView,
                    computeTargetY(seatHeight),
                    lastTickTime, object : FrameAnimator.AnimCallback {
                        override fun shouldHide(token: Long): Boolean {
                            // Unlike the ranking path, the token is ignored: hiding depends only
                            // on settlement mode.
                            return !HeartBeatManager.instance.isSettlementMode
                        }

                        override fun onFinish(actuallyRan: Boolean, token: Long) {
                            // Finishing one fly records the target index on the chooser's seat,
                            // clears timing, hides the heart and starts the next queue entry.
                            seatView.setSelectedCount(targetSeatIndex)
                            resetTiming()
                            mPropertyAnimView.visibility = View.GONE
                            playQueue()
                        }
                    })
            }
        })
    }


}
