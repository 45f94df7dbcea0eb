/*
 * Supplies a banner's page count, and builds and fills the view holders that BannerViewPager
 * reuses across pages.
 */
package com.zaltatro.dorvatia.modul.mainframe.widget.banner

import android.view.ViewGroup

abstract class BannerAdapter<T> {
    abstract fun getCount(): Int// 轮播图总数

    abstract fun createItemHolder(parentView: ViewGroup): BannerViewPager.ItemHolder? // 创建view持有者

    abstract fun bindItemHolder(holder: BannerViewPager.ItemHolder?, position: Int) // 绑定数据
}
