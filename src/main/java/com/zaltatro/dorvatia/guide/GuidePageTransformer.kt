/*
 * Holds a partly visible right-hand page in place during a swipe by shifting it back against the
 * pager's scroll. It passes the swipe position to pages that implement GuidePageItem, and forwards
 * that page's index and position to the optional GuideSubView.
 */
package com.zaltatro.dorvatia.guide

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zaltatro.dorvatia.guide.view.GuidePageItem
import com.zaltatro.dorvatia.guide.view.GuideSubView

/**
 * desc: PageTransformer
 */
class GuidePageTransformer(private val subView: GuideSubView?) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // x stays 0 outside (0, 1), so the focused page and the left pages scroll normally.
        var x = 0f
        if (position > 0.0f && position < 1f) {
            //右侧页反向平移，抵消ViewPager滑动产生的距离，使其停留在原位
            x = -1.0f * position * page.width
        } else if (position > -1f) {
            val direction = when {
                position < 0f -> -1
                position == 0f -> 0
                else -> 1
            }
        }
        page.translationX = x

        if (page is GuidePageItem) {
            (page as? GuidePageItem)?.setOffset(position)
            //子view分离动画
            subView?.translateChild((page as? GuidePageItem)?.getPosition() ?: -1, position)
        }
    }
}
