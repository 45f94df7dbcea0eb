/*
 * Supplies a ViewPager with pre-built gift views, binding each WishDetailData gift into a
 * WishEntryGiftView the first time its page is attached. All views are created together on first
 * access to mGiftViews. When there are two or three gifts, twice as many views are made, and
 * instantiateItem folds an index past the gift count back onto the list. Each bound view is tagged
 * with its gift id, which is how updateGift finds it later. isGiftListChanged tells a caller
 * whether a new list differs from the one this adapter holds.
 */
package com.zaltatro.android.kuqun.wish

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData
import com.zaltatro.android.kuqun.wish.widget.WishEntryGiftView

internal class GiftPagerAdapter(
        val mContext: Context,
        private val giftList: List<WishDetailData.WishGift>
) : PagerAdapter() {


    /**
     * Built on first use and sized by computeVirtualCount, so 3 gifts give 6 views and 5 gifts
     * give 5; the views are never recreated, and each one fills its container.
     */
    private val mGiftViews: Array<WishEntryGiftView?> by lazy {
        val virtualCount = computeVirtualCount()
        arrayOfNulls<WishEntryGiftView>(virtualCount).apply {
            for (i in 0 until virtualCount) {
                this[i] = WishEntryGiftView(mContext)
                this[i]?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }


    override fun getCount(): Int {
        return giftList.size
    }


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object` as View
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }


    /**
     * With virtual pages, an index at or past getCount maps back onto the list: with 3 gifts,
     * position 4 binds gift 1. A view that already has a parent is returned as is, without
     * rebinding. The views array is indexed by the raw position.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //当位于头部时,src头部往末端添加,分别传入下标即可,当位于末端时,src指向头部
        val srcPos: Int = if (hasVirtualPages() && position >= getCount()) (position - getCount()) else position
        val gift = giftList[srcPos]
        val giftView = mGiftViews[position]
        giftView?.run {
            if (parent == null) {
                bindGift(gift)
                tag = gift.giftId
                container.addView(this)
            }
        }
        return giftView!!
    }


    /**
     * 根据giftId更新对应的giftView数目
     */
    fun updateGift(wishGift: WishDetailData.WishGift) {
        // Views are matched by the gift id tag set in instantiateItem, so views never attached are
        // skipped. Every attached view with that id gets the new numbers.
        for (v in mGiftViews) {
            v?.run {
                if (wishGift.giftId == tag) {
                    updateNums(wishGift)
                }
            }
        }
    }


    /**
     * 检测给入的礼物列表对比自己的对应列表是否发生过变化
     */
    fun isGiftListChanged(currentGiftList: List<WishDetailData.WishGift>): Boolean {
        // Only the size and id membership are compared, not order or repeats: [1,2] against [2,1]
        // reports no change, and so does [1,1] against [1,2].
        if (currentGiftList.size != this.giftList.size) return true
        currentGiftList.forEach { wishGift ->
            var contains = false
            this@GiftPagerAdapter.giftList.forEach {
                if (wishGift.giftId == it.giftId) {
                    contains = true
                }
            }
            //任何一个niftItem比对不过,就需要更新列表
            if (!contains) return true
        }
        //都相同就不需要更新列表
        return false
    }


    /**
     * 当前需要的页面数目
     * 在2-3个时翻倍,否则直接返回原数目
     */
    private fun computeVirtualCount(): Int {
        val count = count
        return when (count) {
            in 2..3 -> count * 2
            else -> count
        }
    }


    /**
     * 判断是否有虚拟item
     */
    private fun hasVirtualPages(): Boolean {
        // True only for two or three gifts, the sizes that computeVirtualCount doubles.
        return count != computeVirtualCount()
    }
}
