/*
 * Plays a burst of star sprites that fly from one origin point out to alternating left and right
 * targets, one star at a time. Callers add a star count with addStars; the count builds up in an
 * atomic counter until prepare loads the star drawable off the main thread. playNext then turns
 * that count into a queue of indices. Each index drives a 700 ms animation that moves the star
 * along a curve while it fades and grows, and the end of each animation starts the next one. When
 * the queue and the counter are both empty, the view hides itself, and reset stops everything.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.base.R
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.FountainStarInfo
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

class FountainStarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private lateinit var starImage: ImageView

    /**
     * Cached star data, reused by loadStar while inDataValuable() holds so the skin drawable is
     * looked up again only when needed.
     */
    private var starInfo: FountainStarInfo? = null

    private var subscription: Subscription? = null

    private var animatorSet: AnimatorSet? = null

    /**
     * Indices 0..n-1 of the current burst; their parity and value pick each star's target.
     */
    private val pendingStars = LinkedList<Int>()

    /**
     * Target points for even indices, in px; the y values run from the bottom target up to 0.
     */
    private val leftPointArray by lazy {
        arrayListOf<PointF>(
                PointF(DisplayUtil.dpToPx(35f).toFloat(), DisplayUtil.dpToPx(130f).toFloat()),
                PointF(DisplayUtil.dpToPx(35f).toFloat(), DisplayUtil.dpToPx(54f).toFloat()),
                PointF(DisplayUtil.dpToPx(70f).toFloat(), DisplayUtil.dpToPx(0f).toFloat())
        )
    }

    private val rightPointArray by lazy {
        arrayListOf<PointF>(
                PointF(DisplayUtil.dpToPx(245f).toFloat(), DisplayUtil.dpToPx(145f).toFloat()),
                PointF(DisplayUtil.dpToPx(245f).toFloat(), DisplayUtil.dpToPx(84f).toFloat()),
                PointF(DisplayUtil.dpToPx(220f).toFloat(), DisplayUtil.dpToPx(0f).toFloat())
        )
    }

    /**
     * Launch point for every star, and the x of every curve's control point.
     */
    private val originPoint by lazy {
        PointF(DisplayUtil.dpToPx(140f).toFloat(), DisplayUtil.dpToPx(205f).toFloat())
    }

    /**
     * Stars requested but not yet moved into pendingStars; queueStars takes them with
     * getAndSet(0).
     */
    private val fountainCount by lazy {
        AtomicInteger(0)
    }

    /**
     * Built once and reused by every AnimatorSet: the star fades in over the first half, stays
     * opaque until 80%, then fades out. starImage must already be set, which init does before any
     * star plays.
     */
    private val alphaAnimator by lazy {
        val valuesHolder = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.5f, 1f),
                Keyframe.ofFloat(0.8f, 1f),
                Keyframe.ofFloat(1f, 0f))
        val alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(starImage, valuesHolder)
        alphaAnimator
    }

    private val scaleAnimatorSet by lazy {
        val scaleXAnimator = ObjectAnimator.ofFloat(starImage, "scaleX", 0f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(starImage, "scaleY", 0f, 1f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        animatorSet
    }

    /**
     * Inflating the layout into this view is what gives starImage a value for the lazy animators.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.f_live_room_inone_little_star_fountain_star_layout, this)
        starImage = findViewById(R.id.fx_fountain_star_iv)
    }

    fun addStars(starSize: Int) {
        // New stars are counted only while no burst is queued; stars added while one is still
        // queued are dropped. Stars added during its last star play once that star ends.
        if (starSize > 0 && !hasPendingStars() && fountainCount.addAndGet(starSize) > 0 && animatorSet?.isRunning != true) prepare()
    }

    private fun prepare() {
        loadStar {
            playNext()
        }
    }

    private fun loadStar(callback: () -> Unit) {
        // Unsubscribing the previous load first means only the latest callback can start playback.
        unsubscribeLoad()
        subscription = Observable.create<FountainStarInfo?> { subscriber ->
            if (starInfo?.inDataValuable() == true) {
                subscriber.onNext(starInfo)
            } else {
                val starDrawable = SkinResourceManager.getInstance(context).getDrawable("fa_little_star_normal_face_icon")
                // A missing skin drawable is passed on as null, so the subscriber hides the view
                // instead of playing without an image.
                if (starDrawable != null) subscriber.onNext(FountainStarInfo(starDrawable)) else subscriber.onNext(null)
            }
            subscriber.onCompleted()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Both an invalid result and an error end in hideStar, which clears the count
                    // so the requested stars are dropped.
                    if (it?.inDataValuable() == true) {
                        setStarInfo(it)
                        callback()
                    } else {
                        hideStar()
                    }
                }) {
                    it?.printStackTrace()
                    hideStar()
                }
    }

    private fun setStarInfo(starInfo: FountainStarInfo?) {
        this.starInfo = starInfo
        starInfo?.let {
            starImage.setImageDrawable(starInfo.starDrawable)
        }
    }

    private fun playNext() {
        queueStars()
        animateNext()
    }

    private fun animateNext() {
        // A star added while the last queued star is still playing leaves the counter above zero,
        // so its index set is queued here when that star ends.
        if (!hasPendingStars() && fountainCount.get() > 0) queueStars()
        if (!hasPendingStars()) {
            visibility = View.GONE
            return
        }
        val pending: Int? = pendingStars.pollFirst()
        if (pending == null) {
            visibility = View.GONE
            return
        }
        // Even entries fly to the left points, odd ones to the right, cycling through three targets per side.
        val isLeftAnimation = pending % 2 == 0
        // For example, index 5 is odd and goes right, pair = (5 / 2) % 3 = 2, so it flies to
        // rightPointArray[2], (220dp, 0dp).
        val pair = ((pending / 2) % 3)
        val originPoint: PointF = if (isLeftAnimation) leftPointArray[pair] else rightPointArray[pair]
        // The control point shares the origin's x and the target's y, so the curve rises from the
        // origin before bending toward the target.
        val controlPoint = PointF(this.originPoint.x, originPoint.y)
        val animDuration = 700L
        animatorSet = AnimatorSet()
        animatorSet?.let {
            it.duration = animDuration
            // Ending one set starts the next star, so stars play strictly one after another.
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    animateNext()
                }
            })
            val bezierAnimator = ValueAnimator.ofObject(BezierEvaluator(controlPoint), this.originPoint, originPoint)
            bezierAnimator.setTarget(starImage)
            bezierAnimator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue
                if (value is PointF) {
                    // Offsets are measured from originPoint, so a curve value equal to originPoint
                    // gives zero translation.
                    starImage.translationX = value.x - this.originPoint.x
                    starImage.translationY = value.y - this.originPoint.y
                }
            }
            animatorSet?.run {
                play(bezierAnimator).with(alphaAnimator).with(scaleAnimatorSet)
                start()
            }
        }
    }

    private fun queueStars() {
        // Clearing first makes each call replace the queue, not add to it.
        pendingStars.clear()
        if (fountainCount.get() > 0) {
            // With a count of 4, the queue becomes [0, 1, 2, 3]: left 0, right 0, left 1, right 1.
            val queueStarNum = fountainCount.getAndSet(0)
            for (i in 0 until queueStarNum) {
                pendingStars.add(i)
            }
        }
    }

    private fun hasPendingStars(): Boolean {
        return pendingStars.size > 0
    }

    private fun unsubscribeLoad() {
        if (subscription?.isUnsubscribed == false) subscription?.unsubscribe()
        subscription = null
    }

    private fun hideStar() {
        reset()
    }

    /**
     * Stops the running star, hides the view and drops both queued and counted stars, so the next
     * addStars starts a new burst.
     */
    fun reset() {
        cancelAnimation()
        visibility = View.GONE
        pendingStars.clear()
        fountainCount.set(0)
    }

    private fun cancelAnimation() {
        animatorSet?.run {
            if (this.isRunning) {
                // Listeners are removed before cancel, because cancel also fires onAnimationEnd,
                // and that would call animateNext and play the next star.
                this.removeAllListeners()
                this.cancel()
            }
        }
    }
}
