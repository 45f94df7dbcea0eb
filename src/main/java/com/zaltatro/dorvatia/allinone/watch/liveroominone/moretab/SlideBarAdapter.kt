package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab

/**
 * Adapter of the more-tab slide bar grid, as seen by its view holders.
 */
interface SlideBarAdapter {

    /**
     * 获取position所在的spanIndex
     */
    fun getSpanIndex(position: Int): Int
}
