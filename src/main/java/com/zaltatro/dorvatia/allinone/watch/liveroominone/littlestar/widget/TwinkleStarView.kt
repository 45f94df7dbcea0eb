/*
 * Shows bursts of small star icons at random positions and sizes inside a frame, each fading and
 * scaling in, then out, over 700 ms. addStars adds to a pending count and starts a main-looper
 * handler. Each message 1 shows one star, decrements the count and schedules the next tick 140 ms
 * later, until the count reaches zero. Finished stars are removed and pooled for reuse, keeping
 * their AnimatorSet in the view tag, and message 2 hides the frame once no stars remain. reset
 * cancels running animations, drops queued messages and empties the pool.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager

import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Random
import java.util.concurrent.atomic.AtomicInteger

/**
 * 闪烁的小星星
 *
 */
class TwinkleStarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * 全局小星星资源文件
     */
    private var starDrawable: Drawable? = null
    /**
     * 没有完全回收闪烁星星的列表
     */
    private val freeStarViewList by lazy { LinkedList<ImageView>() }

    /**
     * Runs on the main looper, so all star emission and view changes happen on the UI thread.
     */
    private val twinkleHandler by lazy { TwinkleHandler(this) }

    /**
     * 待发射的星星
     */
    private val pendingCount = AtomicInteger(0)

    /**
     * Picks each star's size multiplier and its margins.
     */
    private val mRandom by lazy { Random() }

    /**
     * 原始闪烁星星大小
     */
    private val originSize by lazy { DisplayUtil.dipToPx(26) }

    /**
     * 随机的取星星大小倍数
     */
    private val randomSizeArray by lazy { floatArrayOf(1f, 0.9f, 0.8f, 0.7f, 0.6f) }

    /**
     * The skin drawable is cached after the first non-null lookup; while the lookup returns null,
     * it is retried on every call.
     */
    private fun getStarDrawable(): Drawable? {
        if (starDrawable == null) {
            starDrawable = SkinResourceManager.getInstance(context).getDrawable("fa_little_star_normal_icon")
        }
        return starDrawable
    }

    /**
     * 增加待发射小星星数量
     */
    fun addStars(count: Int) {
        // Zero or negative counts are ignored. Positive counts accumulate, so calling addStars(2)
        // twice during a burst queues four stars.
        if (count > 0) {
            //累加需要发射的星星
            pendingCount.getAndAdd(count)
            //直接开启闪烁
            startTwinkling()
        }
    }


    /**
     * 开始闪烁星星
     */
    private fun startTwinkling() {
        // Only one tick message is kept queued at a time, so repeated addStars calls never start
        // parallel emission chains that would shorten the 140 ms spacing.
        if (!twinkleHandler.hasMessages(1)) {
            twinkleHandler.sendEmptyMessage(1)
        }
        visibility = View.VISIBLE
    }

    /**
     * 发射小星星
     */
    private fun showNextStar() {
        // Each tick emits at most one star. With nothing pending, the frame is hidden only if no
        // star is still animating; otherwise message 2 hides it later.
        if (pendingCount.get() > 0) {
            //获取一个星星图标
            val starView = obtainStarView()
            // If the drawable is missing, the view goes straight back to the pool, but the pending
            // count is still decremented below, so that star is dropped rather than retried.
            if (applyDrawable(starView)) {
                //计算星星大小
                sizeStar(starView)
                //计算星星位置
                positionStar(starView)
                //新增星星试图
                addView(starView)
                // Posting defers the start until after the current message, once the view has been
                // added with its new size and margins.
                post { animateStar(starView) }
            } else {
                recycleStar(starView)
            }
            pendingCount.decrementAndGet()
            // Message 1 has already been dequeued when this runs, so a new tick is queued. For
            // example, addStars(3) shows stars at about 0, 140 and 280 ms, and a fourth tick at
            // 420 ms finds nothing pending.
            scheduleNextTick()
        } else if (childCount < 1) {
            visibility = View.GONE
        }

    }

    /**
     * 启动动画
     */
    private fun animateStar(starView: ImageView) {
        // A recycled view carries its AnimatorSet in the tag, so the keyframes and listener are
        // built only once per view.
        if (starView.tag is AnimatorSet) {
            AppLog.e("DEV_twinkle", "动画缓存")
            val animatorSet = starView.tag as AnimatorSet
            animatorSet.start()
        } else {
            AppLog.e("DEV_twinkle", "新建动画")
            //透明度变化
            val alphaHolder = PropertyValuesHolder.ofKeyframe("alpha", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.25f, 1f), Keyframe.ofFloat(1f, 0f))
            //水平缩放
            val scaleXHolder = PropertyValuesHolder.ofKeyframe("scaleX", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.25f, 1.1f), Keyframe.ofFloat(1f, 1f))
            //垂直缩放
            val scaleYHolder = PropertyValuesHolder.ofKeyframe("scaleY", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.25f, 1.1f), Keyframe.ofFloat(1f, 1f))
            //开启动画
            val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(starView, alphaHolder)
            val scaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(starView, scaleXHolder)
            val scaleYAnimator = ObjectAnimator.ofPropertyValuesHolder(starView, scaleYHolder)
            val animatorSet = AnimatorSet()
            // All three animators run together. Alpha peaks at 25% (175 ms of 700), where scale
            // overshoots to 1.1, then scale settles to 1 while alpha fades back to 0.
            animatorSet.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator)
            animatorSet.duration = 700
            animatorSet.setTarget(starView)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // Reverses the GONE set in obtainStarView, starting the star transparent.
                    starView.visibility = View.VISIBLE
                    starView.alpha = 0f
                }

                // Also fires when reset cancels a running set.
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    //回收闪烁图标
                    recycleStar(starView)
                    // Sent after removal, so hideIfEmpty sees the reduced child count.
                    twinkleHandler.sendEmptyMessage(2)
                }
            })
            starView.tag = animatorSet
            animatorSet.start()
        }
    }

    /**
     * 获取下一次发射星星的时间
     */
    private fun scheduleNextTick() {
        if (!twinkleHandler.hasMessages(1)) {
            twinkleHandler.sendEmptyMessageDelayed(1, 140)
        }
    }

    /**
     * 设置星星大小
     */
    private fun sizeStar(starView: ImageView) {
        // For example, with 26 dp at 78 px and a 0.7 pick, 78 × 0.7 = 54.6 truncates to 54 px
        // square.
        val randomSize = (originSize * randomSizeArray[mRandom.nextInt(randomSizeArray.size)]).toInt()
        val layoutParams: ViewGroup.LayoutParams
        // This LayoutParams is FrameLayout's. A recycled view keeps its params, which are resized
        // in place instead of being reallocated.
        if (starView.layoutParams is LayoutParams) {
            layoutParams = starView.layoutParams
            layoutParams.width = randomSize
            layoutParams.height = randomSize
        } else {
            layoutParams = LayoutParams(randomSize, randomSize)
        }
        starView.layoutParams = layoutParams
    }


    /**
     * 设置星星位置
     */
    private fun positionStar(starView: ImageView) {
        // The cast needs sizeStar to have run first and set FrameLayout params.
        val layoutParams = starView.layoutParams as LayoutParams
        // The top-left corner falls within a 184 dp by 194 dp region measured from the frame's
        // top-left edge.
        layoutParams.topMargin = mRandom.nextInt(DisplayUtil.dipToPx(184))
        layoutParams.leftMargin = mRandom.nextInt(DisplayUtil.dipToPx(194))
    }

    /**
     * 获取一个星星试图
     */
    private fun obtainStarView(): ImageView {
        var starImageView: ImageView?
        while (freeStarViewList.peekFirst() != null) {
            starImageView = freeStarViewList.pollFirst()
            if (starImageView != null && starImageView.parent == null) {
                AppLog.e("DEV_twinkle", "freedom widget")
                // The view stays GONE until its animation starts.
                starImageView.visibility = View.GONE
                return starImageView
            }
        }
        AppLog.e("DEV_twinkle", "新建ImageView")
        starImageView = ImageView(context)
        starImageView.visibility = View.GONE
        return starImageView
    }

    /**
     * 设置星星图片
     *
     * @return 是否成功
     */
    private fun applyDrawable(starView: ImageView): Boolean {
        // A false result tells showNextStar to recycle the view without showing it.
        if (getStarDrawable() == null) return false
        starView.setImageDrawable(getStarDrawable())
        return true
    }

    /**
     * 回收星星试图
     */
    private fun recycleStar(starView: ImageView) {
        // Removal comes first, so obtainStarView's check for no parent passes when this view is
        // taken again.
        removeView(starView)
        freeStarViewList.addLast(starView)
    }

    /**
     * Runs for message 2, after each finished star is removed.
     */
    private fun hideIfEmpty() {
        if (childCount < 1) {
            visibility = View.GONE
        }
    }

    /**
     * 停止闪烁并清空所有星星
     */
    fun reset() {
        // Hidden and zeroed first, so any tick already in flight finds nothing pending.
        visibility = View.GONE
        pendingCount.set(0)
        twinkleHandler.removeMessages(1)
        twinkleHandler.removeMessages(2)
        val count = childCount
        // Walks children backward while cancelling their cached animators.
        for (i in count - 1 downTo 0) {
            val view = getChildAt(i)
            if (view != null && view.tag is AnimatorSet) {
                val animator = view.tag as AnimatorSet
                if (animator.isRunning) {
                    animator.cancel()
                }
            }
        }
        // Views are detached here, and the pool is then cleared, so the next burst builds fresh
        // ImageViews and AnimatorSets.
        removeAllViews()
        freeStarViewList.clear()
    }

    /**
     * 星星闪烁轮回操作
     */
    class TwinkleHandler(twinkleStarView: TwinkleStarView) : Handler(Looper.getMainLooper()) {
        /**
         * A weak reference, so queued messages do not keep a detached view alive; if the view has
         * been collected, messages are ignored.
         */
        private val viewRef: WeakReference<TwinkleStarView> = WeakReference(twinkleStarView)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val starView = viewRef.get()
            starView?.let {
                // Message 1 is an emission tick and message 2 is the empty check after a star
                // ends.
                if (msg.what == 1) {
                    AppLog.e("DEV_twinkle", "缓存队列${starView.freeStarViewList.size}")
                    starView.showNextStar()
                } else if (msg.what == 2) {
                    //最后一根星星删除后校验
                    starView.hideIfEmpty()
                }
            }
        }
    }
}
