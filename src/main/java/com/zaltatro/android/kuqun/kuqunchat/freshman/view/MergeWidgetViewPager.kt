/*
 * Feeds a gesture banner with pages built from FreshmanItem entries that come from four sources:
 * banner items, content items, an optional header and a footer. Each setter stores its part and
 * rebuilds allItems in the fixed order banner, content, header, footer. It then empties the view
 * cache and passes the new count to the base class, which asks createItemView for a view by
 * position. createItemView picks the view class from the item type and records each view it
 * returns, so initPageListener can hand out a copy. updateIndicator empties all of this and sets
 * the count to zero.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.zaltatro.android.kuqun.kuqunchat.livegift.LiveGiftItemView
import com.zaltatro.android.kuqun.kuqunchat.livegift.LiveRewardState
import com.zaltatro.android.kuqun.kuqunchat.livegift.LiveRewardView
import com.zaltatro.android.kuqun.kuqunchat.taskcenter.TaskStatusView
import com.zaltatro.android.kuqun.kuqunchat.taskcenter.entity.TaskStatusEntity
import com.zaltatro.android.kuqun.widget.GestureAutoBannerView
import com.zaltatro.android.kuqun.wish.WishInfoView
import com.zaltatro.android.kuqun.wish.WishTip
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData
import com.zaltatro.android.kuqun.wish.widget.WishEntryGiftView

class MergeWidgetViewPager : GestureAutoBannerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    private var headerItem: FreshmanItem? = null
    private var footerItem: FreshmanItem? = null

    private val allItems = mutableListOf<FreshmanItem>()
    private val contentItems = mutableListOf<FreshmanItem>()
    private val bannerItems = mutableListOf<FreshmanItem>()

    private val viewCache = mutableListOf<View>()

    /**
     * Casts data to the model its type expects, so an item whose data is null or of another class
     * throws here; an unknown type gets an empty View.
     */
    override fun createItemView(group: ViewGroup?, i: Int): View {
        val item = allItems[i]
        return when {
            item.type == FreshmanItem.TYPE_WISH_LIST -> {
                val wishData = item.data as WishDetailData.WishGift
                WishEntryGiftView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    bindGift(wishData)
                    tag = wishData.giftId
                    setOnClickListener(item.clickListener)
                }
            }
            item.type == FreshmanItem.TYPE_LIVE_REWARD -> {
                LiveRewardView(
                    context,
                    item.data as LiveRewardState,
                    item.clickListener
                )
            }
            item.type == FreshmanItem.TYPE_LIVE_GIFT -> {
                LiveGiftItemView(
                    context,
                    item.data as LiveRewardState,
                    item.clickListener
                )
            }
            item.type == FreshmanItem.TYPE_TASK_CENTER -> {
                val taskData = item.data as TaskStatusEntity
                TaskStatusView(context).apply {
                    bindStatus(taskData)
                    setClickListener(item.clickListener)
                }
            }
            item.type == FreshmanItem.TYPE_WISH_INFO -> {
                val wishInfoData = item.data as WishTip
                WishInfoView(context).apply {
                    bindData(wishInfoData)
                    setOnClickListener(item.clickListener)
                }
            }
            else -> View(context)
        }.also {
            // Skips a view instance already recorded, keeping one entry per instance.
            if (!viewCache.contains(it)) {
                viewCache.add(it)
            }
        }
    }

    fun setContentItems(items: List<FreshmanItem>) {
        contentItems.clear()
        contentItems.addAll(items)
        obtainScrollMessage()
    }

    fun setHeaderItem(item: FreshmanItem?) {
        headerItem = item
        obtainScrollMessage()
    }

    fun setBannerItems(items: List<FreshmanItem>) {
        bannerItems.clear()
        bannerItems.addAll(items)
        obtainScrollMessage()
    }

    fun setFooterItem(item: FreshmanItem) {
        footerItem = item
        obtainScrollMessage()
    }

    fun updateIndicator() {
        viewCache.clear()
        allItems.clear()
        contentItems.clear()
        bannerItems.clear()
        headerItem = null
        footerItem = null
        setCount(0)
    }

    /**
     * Returns a copy, so callers can iterate it while the pager keeps adding views.
     */
    fun initPageListener(): List<View> {
        return ArrayList(viewCache)
    }

    /**
     * Example: two banner items, three content items, a header and no footer give banner at 0-1,
     * content at 2-4, header at 5 and a count of 6; the cache is emptied so it only holds views
     * built after this rebuild.
     */
    private fun obtainScrollMessage() {
        allItems.clear()
        allItems.addAll(bannerItems)
        allItems.addAll(contentItems)
        headerItem?.let { allItems.add(it) }
        footerItem?.let { allItems.add(it) }

        viewCache.clear()
        setCount(allItems.size)
    }

    override fun canAutoScroll(): Boolean = true

}
