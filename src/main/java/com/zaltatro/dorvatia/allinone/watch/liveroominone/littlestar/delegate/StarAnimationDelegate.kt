/*
 * Drives the little-star effects in the live room: a star view plays its own animation, then flies
 * toward a name or avatar view, alongside fountain and twinkle particle views. The views are
 * inflated lazily from a stub on first use unless the delegate is disabled; in that case the views
 * stay null and every effect and statistic call is skipped. showStar and showStarNumber choose a
 * star type and start the star. When the star's animation ends, its callback runs
 * playFlyAnimation, which builds the AnimatorSet kept in animatorSet. State changes and both
 * destroy paths cancel that set and reset all three views.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ViewStubHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.callback.StarTypeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.callback.StarViews
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.Type
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.LittleStarFeatures
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarStatistics
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.widget.BezierEvaluator
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.widget.BlingBlingStarView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.widget.FountainStarView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.widget.TwinkleStarView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate

/**
 * disabled blocks view inflation, viewProvider supplies the flight targets, and businessCallBack
 * is told the star type after a guide-type flight ends.
 */
class StarAnimationDelegate(
        activity: Activity?,
        host: LiveRoomHost?,
        private val disabled: Boolean,
        private val viewProvider: StarViews,
        val businessCallBack: StarTypeListener
) : ResettableMediaDelegate(activity, host) {

    private var starContainer: View? = null
    private var blingStarView: BlingBlingStarView? = null
    private var fountainStarView: FountainStarView? = null
    private var twinkleStarView: TwinkleStarView? = null
    /**
     * Holds the latest flight animation; showStar checks it so it will not interrupt a flight,
     * while showStarNumber cancels it.
     */
    private var animatorSet: AnimatorSet? = null

    override fun attachView(view: View?) {
        super.attachView(view)

    }

    /**
     * Does nothing while a flight is started, so a guide star never replaces a star in flight; the
     * first-star statistic is reported only when the star is actually shown.
     */
    fun showStar(type: Type = Type.Guide) {
        ensureViews()
        view.post {
            blingStarView?.let {
                if (animatorSet?.isStarted != true) {
                    it.reset()
                    it.setStarType(type)
                    StarStatistics.reportFirstGetStar(it.context, LiveRoomInOneStaticCache.getKugouId2())
                }
            }
        }
    }

    /**
     * Counts below 10 show nothing; 10–19 give Normal, 20–49 Spread, and 50 or more Ring, so c =
     * 35 picks Spread.
     */
    fun showStarNumber(c: Int) {
        if (c < 10) return
        val type = when {
            10 <= c && 20 > c -> Type.Normal
            20 <= c && 50 > c -> Type.Spread
            else -> Type.Ring
        }
        ensureViews()
        view.post {
            blingStarView?.let {
                // Unlike showStar, a new count cancels any running flight without its end listener
                // and restarts the star.
                cancelAnimator()
                it.reset()
                it.setStarType(type)
                StarStatistics.reportStarEffectShow(it.context, LiveRoomInOneStaticCache.getKugouId2(), type)
            }

            if (LittleStarFeatures.isStarGiftEffectV2()) {
                // One fountain star is added per ten counted, capped at 10: c = 35 adds 3, and c =
                // 150 adds 10.
                fountainStarView?.addStars((c / 10).coerceAtMost(10))

                // c is already at least 10 here, so this branch runs whenever V2 is on; twinkle
                // gets c/2 capped at 50, so 35 adds 17.
                if (c > 9) {
                    twinkleStarView?.addStars((c / 2).coerceAtMost(50))
                }
            }
        }
    }

    private fun ensureViews() {
        if (disabled) return
        // Inflates only once. If the lookup finds no bling view, every later call repeats the
        // lookup.
        if (blingStarView != null && starContainer != null) return
        starContainer = ViewStubHelper.findViewOrInflate(view, R.id.little_star_container, R.id.little_star_container)
        blingStarView = starContainer?.findViewById(R.id.bling_bling_star_view)
        blingStarView?.setCallBack(object : BlingBlingStarView.StarAnimationCallback {
            override fun onVisibleChanged(visible: Boolean) {
                if (isActivityUnavailable) return
            }

            // The flight starts only when the star's own animation finishes, so each reset and
            // setStarType call leads to a flight.
            override fun onAnimationEnd() {
                playFlyAnimation()
            }
        })

        fountainStarView = starContainer?.findViewById(R.id.fountain_star_view)
        twinkleStarView = starContainer?.findViewById(R.id.twinkle_star_view)
    }

    private fun cancelAnimator() {
        animatorSet?.let {
            if (it.isStarted) {
                // Listeners are removed before cancel, so the cancelled set's end callback neither
                // resets the star nor reports a type change.
                it.removeAllListeners()
                it.cancel()
            }
        }
    }

    // 小星星飞向的动画
    private fun playFlyAnimation() {
        // Guide and KGGuide stars fly to the avatar view; every other type flies to the name view.
        val notGuide = blingStarView?.getStarType() != Type.Guide && blingStarView?.getStarType() != Type.KGGuide
        val target = if (notGuide) viewProvider.getNameView() else viewProvider.getAvatarView()
        val start = getStarCenter()
        // If the target is null or off-screen, non-guide stars head for (100, 100) and guide stars
        // for the bottom-right screen corner.
        val end = computeTargetPoint(target, if (notGuide) PointF(100.0f, 100.0f) else PointF(DisplayUtils.getScreenWidth(context).toFloat(), DisplayUtils.getScreenHeight(context).toFloat()))
        // The control point takes the end's x and the start's y, which is the corner of the box
        // spanned by the two points.
        val controlPoint = PointF(end.x, start.y)
        val fillAfter = notGuide

        animatorSet = AnimatorSet()
        // Every child waits 500 ms after start, so the whole flight ends about 1500 ms after start
        // is called.
        animatorSet?.setStartDelay(500)
        animatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The reset is posted, so it runs after the current animation callback returns.
                blingStarView?.post {
                    blingStarView?.reset()
                }
                // Only guide-type flights report the type, falling back to Guide if the star view
                // is gone.
                if (!fillAfter) {
                    businessCallBack.onTypeChanged(blingStarView?.getStarType() ?: Type.Guide)
                }
            }
        })

        // Fades to 0.5 alpha over 300 ms and shrinks to 0.36 scale over 750 ms, both starting
        // together with the path.
        addFadeScaleAnimators(animatorSet!!)

        val valueAnimator = ValueAnimator.ofObject(BezierEvaluator(controlPoint), start, end)
        valueAnimator.setTarget(blingStarView)
        valueAnimator.setDuration(1000)
        valueAnimator.addUpdateListener { animation ->
            val obj = animation.animatedValue
            if (obj is PointF) {
                // Translation is measured from start, which is the star's own screen center, so
                // the offset moves the view along the curve.
                blingStarView?.setTranslationX(obj.x - start.x)
                blingStarView?.setTranslationY(obj.y - start.y)
            }
        }
        val alphaAnimator = ObjectAnimator.ofFloat(blingStarView!!, "alpha", 0.5f, 0.0f)
        alphaAnimator.setDuration(250)

        animatorSet?.let {
            // after(650) delays the second fade: alpha goes from 0.5 to 0 between 650 and 900 ms,
            // so the star is invisible for the last 100 ms of the 1000 ms path.
            it.play(alphaAnimator).after(650)
            it.play(valueAnimator)
            it.start()
        }
    }

    private fun computeTargetPoint(view: View?, point: PointF): PointF {
        var target = point
        // 如果在屏幕内，返回动画飞向的目标（View）的位置
        view?.let {
            val pos = IntArray(2)
            it.getLocationOnScreen(pos)
            // The view is used only if its top-left corner lies on screen; a view partly visible
            // with its corner off-screen falls back to the default point.
            if (pos[0] >= 0 && pos[1] >= 0 && pos[0] < DisplayUtils.getScreenWidth(context) && pos[1] < DisplayUtils.getScreenHeight(context)) {
                target = PointF()
                target.x = pos[0] + it.width * 0.5f
                target.y = pos[1] + it.height * 0.5f
            }
        }
        return target
    }

    // 小星星中心坐标
    private fun getStarCenter(): PointF {
        val pointF = PointF()
        val pos = IntArray(2)
        // With a null star view, pos stays (0, 0) and the size counts as 0, so the center is (0,
        // 0).
        blingStarView?.getLocationOnScreen(pos)
        pointF.x = pos[0] + (blingStarView?.width ?: 0) * 0.5f
        pointF.y = pos[1] + (blingStarView?.height ?: 0) * 0.5f
        return pointF
    }

    private fun addFadeScaleAnimators(set: AnimatorSet) {
        val alpha = ObjectAnimator.ofFloat(blingStarView!!, "alpha", 1.0f, 0.5f)
        alpha.setDuration(300)
        val scaleX = ObjectAnimator.ofFloat(blingStarView!!, "scaleX", 1.0f, 0.36f)
        scaleX.setDuration(750)
        val scaleY = ObjectAnimator.ofFloat(blingStarView!!, "scaleY", 1.0f, 0.36f)
        scaleY.setDuration(750)
        set.play(alpha).with(scaleX).with(scaleY)
    }

    override fun onDestroy2() {
        // Cancels any flight and resets all three views on this teardown path.
        cancelAnimator()
        resetViews()
    }

    override fun onStateChanged(expand: Boolean) {
        super.onStateChanged(expand)
        blingStarView?.let {
            val params = it.layoutParams as ViewGroup.MarginLayoutParams
            // The bottom margin is 67 dp when expanded and 105 dp otherwise; any running flight is
            // then cancelled and the views are reset.
            params.bottomMargin = DisplayUtil.dipToPx(if (expand) 67 else 105)
            it.requestLayout()
        }
        cancelAnimator()
        resetViews()
    }

    override fun destroy() {
        super.destroy()
        // Repeats the cancel and reset after the base destroy, so teardown holds whichever hook
        // runs.
        cancelAnimator()
        resetViews()
    }

    private fun resetViews() {
        // Null views are skipped, so this works before inflation or when the delegate is disabled.
        blingStarView?.reset()
        fountainStarView?.reset()
        twinkleStarView?.reset()
    }
}
