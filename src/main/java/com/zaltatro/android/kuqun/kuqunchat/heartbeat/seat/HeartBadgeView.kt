/*
 * Builds a badge from three views stacked in a frame and centred horizontally: a 56dp-wide
 * background image 8dp from the top, a 16dp-tall count label, and a 16dp-wide heart image 34dp
 * down. setCount writes the number into the label. getCenterOffset compares the measured widths of
 * the two images, so it only gives a non-zero answer after layout.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.seat

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2
import com.zaltatro.common.utils.SystemUtils

class HeartBadgeView(context: Context) : FrameLayout(context) {

    private lateinit var iconView: ImageView
    private lateinit var countView: TextView
    private lateinit var heartView: ImageView

    init {
        initViews(context)
    }


    fun setCount(count: Int) {
        countView?.text = count.toString()
    }

    /**
     * Returns minus half of how much wider the heart image is than the background image, else 0.
     * For example, widths 100 and 140 give (100 - 140) / 2 = -20. Both widths are 0 before the
     * first layout pass, which also yields 0.
     */
    fun getCenterOffset(): Int {
        val d1 = iconView?.width ?: 0
        val d2 = heartView?.width ?: 0
        return if (d1 < d2) {
            (d1 - d2) / 2
        } else {
            0
        }
    }

    private fun initViews(context: Context) {
        val lp1 = FrameLayout.LayoutParams(SystemUtils.dpToPx(56f), ViewGroup.LayoutParams.WRAP_CONTENT)
        lp1.topMargin = SystemUtils.dpToPx(8f)
        lp1.gravity = Gravity.CENTER_HORIZONTAL
        iconView = ImageView(context).apply {
            layoutParams = lp1
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(KuqunResources.DrawableRes.heart_badge_bg)
        }

        val lp2 =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                SystemUtils.dpToPx(16f))
        lp2.gravity = Gravity.CENTER_HORIZONTAL
        countView = TextView(context).apply {
            layoutParams = lp2
            val leftRightPadding = SystemUtils.dpToPx(5f)
            setPadding(leftRightPadding, 0, leftRightPadding, 0)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            HeartBeatManager2.applyViewBorder(this, 16)
        }

        heartView = ImageView(context).apply {
            val d = context.resources.getDrawable(KuqunResources.DrawableRes.heart_badge_heart)
            val h1 = SystemUtils.dpToPx(16f)
            // Keeps the drawable's aspect ratio at a fixed 16dp width: with h1 = 48 and an
            // intrinsic 20 by 18 drawable, h2 = 48 * 18 / 20 = 43 after integer division.
            val h2 = h1 * d.getMinimumHeight() / d.getMinimumWidth()
            val lp = FrameLayout.LayoutParams(h1, h2)
            lp.topMargin = SystemUtils.dpToPx(34f)
            lp.gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = lp
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(KuqunResources.DrawableRes.heart_badge_heart)
        }

        addView(iconView)
        addView(countView)
        addView(heartView)
    }

}
