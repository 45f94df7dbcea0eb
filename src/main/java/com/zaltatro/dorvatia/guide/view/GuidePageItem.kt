/*
 * Receives swipe offsets from the pager and reports a page index.
 */
package com.zaltatro.dorvatia.guide.view

/**
 * desc: 页面Item滑动过程中的状态变化
 */
interface GuidePageItem {

    fun setOffset(offset: Float)

    //当前向导页
    fun getPosition(): Int

}
