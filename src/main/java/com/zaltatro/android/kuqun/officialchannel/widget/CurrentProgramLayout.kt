/*
 * Shows a fixed label followed by a slot where a title and a description take turns, using a
 * repeating slide-and-fade animation when both are set. setTitleAndDescription stores the text and
 * calls updateVisibility, which cancels any running cycle and picks what to show. It starts the
 * animation only when both texts are non-empty. The `detached` flag is shared between
 * cancelAnimations and the set's end listener, so a cancelled or detached view never restarts
 * itself. The animator set is built once and reused, so it keeps the slide distance it was built
 * with.
 */
package com.zaltatro.android.kuqun.officialchannel.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.gift.GiftAnimations
import com.zaltatro.dorvatia.allinone.common.widget.MarqueeTextView

/**
 * 轮播显示标题与描述的区域
 */
class CurrentProgramLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var mLabelView: TextView
    private lateinit var mTitleView: TextView
    private lateinit var mDescriptionView: MarqueeTextView
    private var animatorSet: AnimatorSet? = null
    private var detached = false
    /**
     * Vertical offset used by the slide animations; read only when the animator set is first
     * built, so set it before the first text that starts the cycle.
     */
    private var slideDistance = 0f

    init {
        initViews(context)
    }

    fun setSlideDistance(slideDistance: Float) {
        this.slideDistance = slideDistance
    }

    /**
     * 设置标题和描述，并刷新显示
     */
    fun setTitleAndDescription(title: String?, description: String?) {
        mTitleView.text = title
        mDescriptionView.text = description
        updateVisibility()
    }

    fun applyLabelColor() {
        mLabelView.setTextColor(context.resources.getColor(KuqunResources.ColorIds.labelText))
    }

    /**
     * 启动动画，参见 [createAnimatorSet]
     */
    private fun updateVisibility() {
        // Stops the previous cycle first so new text never runs under an old animation.
        cancelAnimations()
        val titleEmpty = mTitleView.text.isNullOrEmpty()
        val descEmpty = mDescriptionView.text.isNullOrEmpty()
        if (titleEmpty && descEmpty) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // Example: title "A", description empty shows only the title; title empty, description "B"
        // shows only the description; both set shows the title first and the animation brings in
        // the description.
        mTitleView.visibility = if (titleEmpty) GONE else VISIBLE
        mDescriptionView.visibility = if (titleEmpty && !descEmpty) VISIBLE else GONE

        if (!titleEmpty && !descEmpty) {
            // Clears the flag set by cancelAnimations so the end listener may loop again.
            detached = false
            if (animatorSet == null) {
                animatorSet = createAnimatorSet(AnimatorSet())
            }
            animatorSet?.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A GONE layout has no text to cycle, so nothing is restarted on reattach.
        if (visibility != VISIBLE) {
            return
        }
        updateVisibility()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimations()
    }

    private fun cancelAnimations() {
        // Must be set before cancel, because AnimatorSet.cancel delivers onAnimationEnd to the
        // listener below, which would otherwise start the set again.
        detached = true
        animatorSet?.cancel()
    }

    /**
     * 轮播动画：标题滑出后显示描述，之后描述滑出、标题滑回；结束后若未取消则重复播放
     */
    private fun createAnimatorSet(animatorSet: AnimatorSet): AnimatorSet {
        // Title leaves upward; the trailing numbers 240 and 0 are passed alongside 120, 9080 and
        // 9200 for the other three animations, staggering the cycle so the description enters
        // shortly after the title leaves and the title returns shortly after the description
        // leaves.
        val tAni1 =
            GiftAnimations.fadeAndTranslateY(
                mTitleView,
                1f,
                0f,
                0f,
                0f - slideDistance,
                240,
                0
            )
        val dAni1 =
            GiftAnimations.fadeAndTranslateY(
                mDescriptionView,
                0f,
                1f,
                slideDistance,
                0f,
                240,
                120
            )
        val dAni2 =
            GiftAnimations.fadeAndTranslateY(
                mDescriptionView,
                1f,
                0f,
                0f,
                0f - slideDistance,
                240,
                9080
            )
        val tAni2 =
            GiftAnimations.fadeAndTranslateY(
                mTitleView,
                0f,
                1f,
                slideDistance,
                0f,
                240,
                9080 + 120
            )
        tAni1.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hides the title once faded so it does not take space under the description in
                // the FrameLayout.
                mTitleView.visibility = GONE
            }
        })
        dAni1?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                mDescriptionView.visibility = VISIBLE
            }

            override fun onAnimationEnd(animator: Animator?, isReverse: Boolean) {
                // Scrolling starts 480 ms after the description has settled, so the marquee does
                // not move during the slide.
                mDescriptionView.postDelayed({
                    mDescriptionView.setMarqueeEnabled(true)
                }, 480)
            }
        })
        dAni2?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator?, isReverse: Boolean) {
                // Scrolling stops as the description begins to leave.
                mDescriptionView.setMarqueeEnabled(false)
            }

            override fun onAnimationEnd(animation: Animator) {
                mDescriptionView.visibility = GONE
            }
        })
        tAni2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                mTitleView.visibility = VISIBLE
            }
        })

        animatorSet.playTogether(tAni1, dAni1, dAni2, tAni2)
        // Each cycle, including every restart, waits 5000 ms before the four animations run.
        animatorSet.startDelay = 1000L * 5
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                if (!detached) {
                    // Restarts the cached set through the field, so a loop ends once
                    // cancelAnimations sets detached.
                    this@CurrentProgramLayout.animatorSet?.start()
                }
            }
        })
        return animatorSet
    }

    private fun initViews(context: Context) {
        val linearLayout = this
        linearLayout.orientation = HORIZONTAL
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        val padding = context.resources.getDimensionPixelOffset(KuqunResources.DimenRes.horizontalPadding)
        linearLayout.setPadding(padding, 0, padding, 0)
        mLabelView = createLabelView(context).apply {
            setText(KuqunResources.StringRes.programLabel)
        }
        mLabelView.setTextColor(context.resources.getColor(KuqunResources.ColorIds.labelText))
        linearLayout.addView(mLabelView, ViewGroup.LayoutParams(WRAP_CONTENT, MATCH_PARENT))

        val frameLayout = FrameLayout(context)
        mTitleView = createLabelView(context).apply {
            ellipsize = TextUtils.TruncateAt.END
        }
        mDescriptionView = createMarqueeView(context)
        frameLayout.addView(mTitleView, ViewGroup.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        frameLayout.addView(mDescriptionView, ViewGroup.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        linearLayout.addView(frameLayout, ViewGroup.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        // The description starts hidden; updateVisibility and the animation listeners control it
        // afterwards.
        mDescriptionView.visibility = GONE

        LevelStyleHelper.setRadius(linearLayout, 15f)
    }

    private fun createLabelView(context: Context) = TextView(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        setTextColor(Color.WHITE)
        setLines(1)
    }

    private fun createMarqueeView(context: Context) = MarqueeTextView(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        setTextColor(context.resources.getColor(KuqunResources.ColorIds.descriptionText))
        setLines(1)
    }

    companion object
}
