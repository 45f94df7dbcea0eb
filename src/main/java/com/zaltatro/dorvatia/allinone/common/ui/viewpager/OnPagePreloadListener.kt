/*
 * Turns page-change callbacks into preload and cancelPreload calls for a subclass. While a drag is
 * going on, onPageScrolled preloads the neighbouring page being dragged toward. onPageSelected
 * records the current page and preloads it, unless a drag has already done so. When scrolling goes
 * idle, the drag target is cancelled if the pager settled on a different page, and the drag state
 * is reset.
 */
package com.zaltatro.dorvatia.allinone.common.ui.viewpager

import com.zaltatro.dorvatia.allinone.common.base.AppLog

/**
 * 统一的预加载ViewPager的滑动监听。结果是:
 * 1.点击切换某个Tab或者左右拖动滑到某个页停下来时，预加载。
 * 2.拖动ViewPager向左边或右边靠了过去，即将要滑到某个页停下来时，预加载。
 *
 * 预加载接口：
 * [preload]与[cancelPreload]
 */
abstract class OnPagePreloadListener : LazyLoadViewPager.OnPageChangeListener {

    /** 当前页 */
    private var currentPage: Int = 0

    /** 当前页要滑向的页（仅在拖动切换时生效），一个页只会预加载一次 */
    private var preloadPage: Int = -1

    /** 当前是否正在拖动ViewPager来滑动页面 */
    private var isDragging = false

    //////////////////////////////预加载逻辑//////////////////////////////////

    /** 预加载一个页面 */
    abstract fun preload(target: Int)

    /** 取消预加载 */
    abstract fun cancelPreload(target: Int)

    /**
     * 左右拖动ViewPager时，预加载将要滑向的页——向左边滑时为当前页-1，向右边滑时为当前页+1。
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (AppLog.isDebug) {
            AppLog.debug(TAG, "onPageScrolled $position, $positionOffset, $positionOffsetPixels")
        }
        if (!isDragging) {
            return
        }

        // The scrolled position is the left page of the pair in view. With currentPage 3, position
        // 2 means a drag toward page 2, and any other position means a drag toward page 4.
        val target = if (position == currentPage - 1) currentPage - 1 else currentPage + 1

        // 当前页要滑向的页，一个页只预加载一次
        if (target == preloadPage) return

        AppLog.debug(TAG, "onPageScrolled onPagePreLoadCanceled $preloadPage, onPagePreLoad $target")
        // For the first target of a drag, preloadPage is still -1, so implementations receive
        // cancelPreload(-1).
        cancelPreload(preloadPage)
        preloadPage = target
        preload(target)
    }

    override fun onPageSelected(position: Int, fromUser: Boolean) {
        AppLog.debug(TAG, "onPageSelected $position")
        currentPage = position
        if (preloadPage == position) return
        preload(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        AppLog.debug(TAG, "onPageScrollStateChanged $state $currentPage $preloadPage")
        // Scroll state 1 counts as dragging and state 0 as idle. Any other state ends dragging
        // without resetting preloadPage.
        isDragging = state == 1
        if (state == 0) {
            if (currentPage != preloadPage) {
                cancelPreload(preloadPage)
                AppLog.debug(TAG, "onPageScrollStateChanged onPagePreLoadCanceled $preloadPage ")
            }
            preloadPage = -1
        }
    }

    companion object {
        private const val TAG = "OnPagePreloadListener"
    }
}
