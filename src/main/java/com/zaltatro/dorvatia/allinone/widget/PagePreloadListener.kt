/*
 * Turns ViewPager scroll callbacks into preload and cancel events for the neighbouring page. While
 * the user drags, it guesses the target page from the scroll position and calls onPagePreLoad once
 * for each new guess. It cancels the previous guess first. When scrolling goes idle, a preloaded
 * page that did not become current is cancelled and the pending state is cleared.
 */
package com.zaltatro.dorvatia.allinone.widget

import androidx.viewpager.widget.ViewPager
import com.zaltatro.dorvatia.allinone.common.base.AppLog

abstract class PagePreloadListener : ViewPager.OnPageChangeListener {
    private var currentPosition = 0
    private var isDragging = false
    /**
     * -1 means no page is pending; subclasses can get -1 in onPagePreLoadCanceled.
     */
    private var pagePreLoad = -1

    abstract fun onPagePreLoad(position: Int)
    abstract fun onPagePreLoadCanceled(position: Int)

    override fun onPageScrolled(pos: Int, posOffset: Float, priOffsetPixels: Int) {
        AppLog.debug("OnPagePreloadListener", "onPageScrolled $pos, $posOffset, $priOffsetPixels")
        if (isDragging) {
            // pos is the page at the left edge, so pos == current-1 means the drag is going
            // backward. With current 3, pos 2 preloads 2 and pos 3 preloads 4.
            val preLoadPosition = if (pos == currentPosition - 1) {
                currentPosition - 1
            } else {
                currentPosition + 1
            }
            // onPageScrolled fires every frame, so a guess that has not changed is not reported
            // again.
            if (preLoadPosition == pagePreLoad) {
                return
            }
            AppLog.debug("OnPagePreloadListener", "onPageScrolled onPagePreLoadCanceled $pagePreLoad, onPagePreLoad $preLoadPosition")
            onPagePreLoadCanceled(pagePreLoad)
            pagePreLoad = preLoadPosition
            onPagePreLoad(pagePreLoad)
        }
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
        // Pages that were already preloaded during the drag are not preloaded a second time.
        if (pagePreLoad == position) {
            return
        }
        onPagePreLoad(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        AppLog.debug("OnPagePreloadListener", "onPageScrollStateChanged $state")
        isDragging = state == ViewPager.SCROLL_STATE_DRAGGING
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // If the drag settled back on the current page, the guessed neighbour is cancelled.
            if (currentPosition != pagePreLoad) {
                onPagePreLoadCanceled(pagePreLoad)
                AppLog.debug("OnPagePreloadListener", "onPageScrollStateChanged onPagePreLoadCanceled $pagePreLoad ")
            }
            pagePreLoad = -1
        }
    }

    companion object
}
