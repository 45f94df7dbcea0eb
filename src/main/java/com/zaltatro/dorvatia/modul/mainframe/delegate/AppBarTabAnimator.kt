/*
 * Drives header and tab views from the app bar scroll offset. OffsetListener turns the pixel
 * offset into a fraction of totalScrollRange clamped to 0..1. updateLayout then shifts and fades
 * the tab bar on every change and resets the margins and extra icon only at the two ends. bind
 * must run first to look up the views; every later access is null-safe, so unbound views are
 * skipped.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LiveSmartTabLayout
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.common.widget.appcompat.FxAppBarLayout
import com.zaltatro.dorvatia.modul.mainframe.ui.SearchHintDelegate
import kotlin.math.abs

class AppBarTabAnimator(private var listener: SearchHintDelegate.SearchCallback?) {

    private var appBarLayout: FxAppBarLayout? = null
    private var dropIcon: ImageView? = null
    private var extraIcon: ImageView? = null
    private var titleView: View? = null
    private var maskView: View? = null
    private var stripView: View? = null
    private var tabBar: View? = null

    private var tabLayout: LiveSmartTabLayout? = null
    private var lastOffset = 0f
    /**
     * Margins are written straight into layout params as ints. A fraction of 1 gives the drop icon
     * 30 + 30 = 60 and the strip 70 + 30 = 100.
     */
    private var dropIconMarginBase = 30
    private var stripMarginBase = 70
    private var marginRange = 30

    private var collapsed = false

    fun isActive() = false
    fun isCollapsed() = collapsed

    private val offsetListener = OffsetListener()

    private inner class OffsetListener: FxAppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(layout: FxAppBarLayout?, offset: Int) {
            if (layout == null) {
                collapsed = false
                return
            }
            val range = layout.totalScrollRange
            // True for any nonzero offset, so a partly scrolled bar already counts as collapsed.
            collapsed = offset != 0
            // A zero scroll range would divide by zero, so the fraction is pinned to 0.
            val offsetF = if (range == 0) {
                0f
            } else {
                // Example: offset -150 with range 300 gives 150 / 300 = 0.5. Offsets beyond the
                // range are clamped to 1.
                val rawOffset = abs(offset) * 1f/abs(range)
                when{
                    rawOffset < 0 -> 0f
                    rawOffset > 1f -> 1f
                    else -> rawOffset
                }
            }
            updateLayout(
                offset,
                offsetF)
        }
    }

    /**
     * A null root leaves every view reference as it was. Ids not found give null views, which
     * later calls skip.
     */
    fun bind(rootView: View?) {
        if(rootView == null){
            return
        }
        dropIcon =rootView.findViewById(R.id.fa_navigate_drop_icon)
        stripView = rootView.findViewById(R.id.fa_pager_title_strip)
        titleView = rootView.findViewById(R.id.fx_livehall_tab_pager_title)
        maskView = rootView.findViewById(R.id.fx_navigate_mask)
        tabLayout = rootView.findViewById(R.id.fa_pager_title_strip_2)
        tabBar = rootView.findViewById(R.id.tab_bar)

        titleView?.setBackgroundResource(R.drawable.bg_tab_strip)
        maskView?.visibility = View.VISIBLE
        tabLayout?.setIndicatorPaddingBottom(DisplayUtils.dip2px(rootView.context, 2f))
        tabLayout?.setTabViewTextSize(1f * DisplayUtils.dip2px(rootView.context, 13f))
        tabLayout?.setTabViewSelectTextSize(1f * DisplayUtils.dip2px(rootView.context, 18f))
        // Keeps the current left, top and right padding and replaces only the bottom with 2dp.
        tabLayout?.setPadding(tabLayout?.paddingLeft ?: 0, tabLayout?.paddingTop ?: 0,
            tabLayout?.paddingRight ?: 0, DisplayUtils.dip2px(rootView.context,2f))
    }

    private fun updateLayout(offset: Int, fraction: Float) {
        // lastOffset starts at 0, so a first callback with fraction 0 changes nothing, not even
        // the tab bar translation.
        if (fraction == lastOffset) return
        // margins and the extra icon only change at the ends of the scroll range
        if (fraction <= 0f || fraction >= 1f) {
            val dropIconLp = dropIcon?.layoutParams
            if (dropIconLp is ViewGroup.MarginLayoutParams) {
                dropIconLp.marginEnd = (dropIconMarginBase + marginRange * fraction).toInt()
                dropIcon?.layoutParams = dropIconLp
            }
            if (fraction == 0f) {
                extraIcon?.visibility = View.GONE
            } else {
                extraIcon?.visibility = View.VISIBLE
            }
            extraIcon?.alpha = fraction
            val stripLp = stripView?.layoutParams
            if (stripLp is ViewGroup.MarginLayoutParams) {
                stripLp.rightMargin = (stripMarginBase + marginRange * fraction).toInt()
                stripView?.layoutParams = stripLp
            }
        }

        // Moves the bar opposite to the offset: offset -120 gives translationY 120.
        tabBar?.translationY = -offset*1f
        // Fades 1.4 times faster than the scroll. Fraction 0.5 gives alpha 0.3, and the bar is
        // fully transparent from about 0.714 (1 / 1.4) onward.
        val alpha = 1 - (fraction * 1.4f)
        tabBar?.alpha = when{
            alpha < 0.0f -> 0.0f
            alpha > 1.0f -> 1.0f
            else -> alpha
        }
        lastOffset = fraction

    }

    /**
     * Clears the collapsed state and drops the search callback so it is not held after release.
     */
    fun release() {
        appBarLayout?.removeListener(offsetListener)
        collapsed = false
        listener = null
    }


}
