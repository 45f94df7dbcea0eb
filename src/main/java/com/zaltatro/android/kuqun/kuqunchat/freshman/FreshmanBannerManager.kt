/*
 * Shows a swipeable banner of FreshmanItem widgets inside contentView. The banner is inflated from
 * a ViewStub only once items first arrive. Items go to a MergeWidgetViewPager as header, content
 * or footer entries, and auto-scroll is re-armed after each change. Callers can pause scrolling,
 * rebind a task status view in place, or collect live reward and wish gift views from the views
 * returned by initPageListener. The only state is the three nullable view fields: until
 * inflateBanner runs, the pager is null and the pause and lookup methods do nothing or return
 * empty lists.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman

import android.view.View
import android.view.ViewStub
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.freshman.view.FreshmanItem
import com.zaltatro.android.kuqun.kuqunchat.freshman.view.MergeWidgetViewPager
import com.zaltatro.android.kuqun.kuqunchat.livegift.LiveRewardView
import com.zaltatro.android.kuqun.kuqunchat.taskcenter.TaskStatusView
import com.zaltatro.android.kuqun.kuqunchat.taskcenter.entity.TaskStatusEntity
import com.zaltatro.android.kuqun.widget.KuqunBannerViewIndicator
import com.zaltatro.android.kuqun.wish.widget.WishEntryGiftView

/**
 * Banner 多控件轮播管理
 */
class FreshmanBannerManager(private val fragment: KuQunChatFragment, private val contentView: View) {

    private var banner: View? = null
    private var viewPager: MergeWidgetViewPager? = null
    private var indicator: KuqunBannerViewIndicator? = null

    /**
     * Uses banner as the inflated flag, so the stub is looked up and inflated once; an inflated
     * ViewStub is removed from the hierarchy and could not be found again.
     */
    private fun inflateBanner() {

        if (banner != null) {
            return
        }

        this.banner = contentView.findViewById<ViewStub>(KuqunResources.IdRes.freshman_banner_stub).inflate()
        this.viewPager = this.banner?.findViewById(KuqunResources.IdRes.freshman_banner_pager)
        this.indicator = this.banner?.findViewById(KuqunResources.IdRes.freshman_banner_indicator)
        // Links the indicator before starting auto-scroll and resets to the first page; this uses
        // the same 5000 argument as every other setAutoScroll call here.
        viewPager?.let {
            it.setIndicator(this.indicator)
            it.setAutoScroll(true, 5000, true)
            it.setCurrentItem(0)
        }
    }

    /**
     * 设定banner控件组
     */
    fun setItems(items: List<FreshmanItem>) {
        // An empty list returns before inflateBanner, so it never creates the banner or clears
        // existing items.
        if (items.isEmpty()) {
            return
        }
        inflateBanner()
        viewPager?.setBannerItems(items)
        viewPager?.setAutoScroll(true, 5000, true)
    }

    /**
     * task更新
     */
    fun updateTaskItem(item: FreshmanItem) {
        inflateBanner()
        // Stays true only if no TaskStatusView is found, which decides between rebinding in place
        // and appending a footer.
        var needAppend = true
        // If the pager is null, nothing is bound and nothing is appended. Each TaskStatusView
        // already present is rebound, and item.data must then be a TaskStatusEntity or the cast
        // throws. The item is added as footer only when none exists.
        this.viewPager?.initPageListener()?.let {
            it.forEach {
                if (it is TaskStatusView) {
                    val status = item.data as TaskStatusEntity
                    it.bindStatus(status)
                    needAppend = false
                }
            }

            if (needAppend) {
                this.viewPager?.setFooterItem(item)
                // Auto-scroll is restarted only when the footer is appended; rebinding an existing
                // view leaves scrolling as it was.
                this.viewPager?.setAutoScroll(true, 5000, true)
            }
        }
    }

    /**
     * 补充控件组
     */
    fun appendItems(items: List<FreshmanItem>) {
        if (items.isEmpty()) {
            return
        }
        inflateBanner()
        // Unlike setItems, this goes through setContentItems and is also skipped for an empty
        // list.
        viewPager?.setContentItems(items)
        viewPager?.setAutoScroll(true, 5000, true)
    }

    /**
     * Has no empty or null guard: even a null item inflates the banner and is passed to
     * setHeaderItem.
     */
    fun addItem(item: FreshmanItem?) {
        inflateBanner()
        viewPager?.setHeaderItem(item)
        viewPager?.setAutoScroll(true, 5000, true)
    }

    /**
     * pause = true passes false to turn auto-scroll off, and pause = false turns it back on; the
     * indicator is refreshed in both cases.
     */
    fun stopAutoScroll(pause: Boolean) {
        viewPager?.setAutoScroll(!pause, 5000, true)
        viewPager?.updateIndicator()
    }

    /**
     * Builds a new list on each call by filtering with a type check; before inflation, or when
     * nothing matches, the list is empty.
     */
    fun getLiveGiftViews(): MutableList<LiveRewardView> {

        val views = mutableListOf<LiveRewardView>()

        viewPager?.initPageListener()?.let {
            it.forEach {
                if (it is LiveRewardView) {
                    views.add(it)
                }
            }
        }
        return views
    }

    /**
     * Same filtering as getLiveGiftViews, but it keeps only WishEntryGiftView instances.
     */
    fun getWishGiftViews(): MutableList<WishEntryGiftView> {
        val views = mutableListOf<WishEntryGiftView>()

        viewPager?.initPageListener()?.let {
            it.forEach {
                if (it is WishEntryGiftView) {
                    views.add(it)
                }
            }
        }
        return views
    }
}
