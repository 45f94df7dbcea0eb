/*
 * Pager adapter behind the ranking dialog. It owns one KuqunHotRankCategoryHelper per category and
 * gives each helper's pageView to the ViewPager as both the page and its key. The dialog uses it
 * to reach helpers by position and to stop their requests. The helper list is fixed at
 * construction and never changes afterwards.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zaltatro.android.kuqun.contribution.protocol.Member
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager

/**
 * 排行榜PagerAdapter
 */
class HotRankPagerAdapter(fragment: KuQunChatFragment, groupId: Int, listener: ItemClickListener) : PagerAdapter() {

    private val helpers = ArrayList<KuqunHotRankCategoryHelper>(4)

    interface ItemClickListener {

        /**
         * 点击榜单中用户条目
         */
        fun onItemClick(member: Member?)
    }

    init {
        // In channel mode only category 0 exists, otherwise categories 0 to 3. The dialog builds
        // its tab titles from the same isChannelActive check, so tab count and order must match
        // this list.
        if (YSChannelManager.instance.isChannelActive()) {
            // 隐藏日榜，周榜，月榜
            helpers.add(KuqunHotRankCategoryHelper(fragment, 0, groupId, listener))
        } else {
            helpers.add(KuqunHotRankCategoryHelper(fragment, 0, groupId, listener))
            helpers.add(KuqunHotRankCategoryHelper(fragment, 1, groupId, listener))
            helpers.add(KuqunHotRankCategoryHelper(fragment, 2, groupId, listener))
            helpers.add(KuqunHotRankCategoryHelper(fragment, 3, groupId, listener))
        }
    }

    fun getHelper(position: Int): KuqunHotRankCategoryHelper? {
        // Out-of-range positions return null, and callers in the dialog handle that with ?.
        // instead of crashing.
        return if (position in 0..<helpers.size) {
            helpers[position]
        } else {
            null
        }
    }

    /**
     * 释放每个子Helper所持有的请求资源
     */
    fun releaseHelpers() {
        for (helper in helpers) {
            helper?.stopRequest()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val helper = helpers[position]
        // The helper keeps its own pageView, so the same view object is added each time and
        // returned as the key that isViewFromObject compares by identity.
        val view = helper.pageView
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // Only the view is detached here; the helper and its pageView survive, so instantiateItem
        // can add the same view back later.
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return helpers.size
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }

    override fun getItemPosition(view: Any): Int {
        // POSITION_NONE tells ViewPager that every page is stale on notifyDataSetChanged, so all
        // pages are destroyed and instantiated again.
        return POSITION_NONE
    }
}
