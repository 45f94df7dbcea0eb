/*
 * Shows or hides a bottom icon from the offset pushed in through GuidePageItem. The icon is hidden
 * while the offset is strictly between 0 and 1 and shown at 0 or below. At 1 or more it slides in
 * from the right with a fade, using one animator set that is built on first use and then reused.
 */
package com.zaltatro.dorvatia.guide.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils

/**
 * desc: 子 view
 */
class SubChildView : RelativeLayout, GuidePageItem {

    private var bottomIcon: View? = null
    private var slideAnimator: AnimatorSet? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)


    override fun onFinishInflate() {
        super.onFinishInflate()
        bottomIcon = findViewById(R.id.fx_guide_trans_bottom_icon)
    }


    override fun setOffset(offset: Float) {
        if (offset > 0f && offset < 1f) {
            //页面偏移过程中隐藏图标
            bottomIcon?.visibility = View.INVISIBLE
            // Cancelling stops a slide-in that is still running and leaves the icon wherever the
            // animation had reached while it is hidden.
            slideAnimator?.cancel()
        } else if (offset <= 0.0f) {
            bottomIcon?.visibility = View.VISIBLE
        } else {
            bottomIcon?.let { icon ->
                icon.visibility = View.VISIBLE
                //view从右侧移动到当前位置并淡入
                if (slideAnimator == null) {
                    // The start offset is the screen width minus 102 dp in pixels. For example, a
                    // 1080 px screen at 3x density starts at 1080 − 306 = 774 px.
                    val screenWidth = DisplayUtils.getScreenWidth(AppFacade.getApplication()) * 1f
                    val translation = screenWidth - DisplayUtils.dip2px(AppFacade.getApplication(), 102f) * 1f
                    val translationAnimator = ObjectAnimator.ofFloat(icon, "translationX", translation, 0f)
                    val alphaAnimator = ObjectAnimator.ofFloat(icon, "alpha", 0f, 1f)
                    slideAnimator = AnimatorSet()
                    slideAnimator?.playTogether(translationAnimator, alphaAnimator)
                    //动画时长与插值器
                    slideAnimator?.duration = 300
                    slideAnimator?.interpolator = DecelerateInterpolator()
                }
                // The isRunning check stops repeated offsets of 1 or more from restarting an
                // animation that is in progress, while a finished animation starts again.
                if (slideAnimator != null && !slideAnimator!!.isRunning) {
                    slideAnimator?.start()
                }
            }

        }
    }


    override fun getPosition(): Int {
        return -1
    }


}
