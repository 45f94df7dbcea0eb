/*
 * Hosts a swipeable tab strip and pager whose pages are rank sub-fragments chosen by the rank-type
 * string passed in the arguments. onViewCreated reads that string, then setupViews builds the tab
 * titles and the matching sub-fragments in the same order, so tab index and page index line up. A
 * tab tap moves the pager, and a page selection moves the tab and refreshes the sub-fragment now
 * shown. Scroll offsets go to the tab strip's indicator.
 */
package com.zaltatro.android.kuqun.kuqunchat.channelrank.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.common.base.ViewPager
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.swipeTab.SwipeTabView
import com.zaltatro.common.swipeTab.SwipeViewPage
import com.zaltatro.common.utils.SystemUtils

@PageInfoAnnotation(id = 796556554)
class YsChannelRankFragment : DelegateFragment() {


    /**
     * Stays empty unless the arguments carry the rank-type key. A value that matches neither
     * branch in setupViews leaves no tabs and no pages.
     */
    private var rankType: String? = ""
    /**
     * Backs the pager adapter, and entry i here must match tab title i.
     */
    private val fragments = mutableListOf<YsChannelSubRankFragment>()

    private var tabView: SwipeTabView? = null
    private var viewPager: SwipeViewPage? = null
    private var pagerAdapter: YsChannelRankFragment.RankPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(KuqunResources.LayoutRes.fragmentChannelRank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This throws if the fragment was made without arguments, while newInstance always sets
        // them.
        arguments!!.run {
            if (containsKey("key_channel_rank_type")) {
                rankType = getString("key_channel_rank_type")
            }
        }
        setupViews(view)
    }

    private fun setupViews(view: View?) {

        tabView = view?.findViewById(KuqunResources.IdRes.channelRankTab)
        // Gives a transparent background and the same text size of 14 for selected and unselected
        // tabs.
        tabView?.setBackgroundColor(0)
        tabView?.setDividerVisible(false)
        tabView?.setTextSizes(14f, 14f)
        tabView?.setIndicatorColor(Color.WHITE)
        val list = mutableListOf<String>()
        // The first rank type yields three tabs and the second yields two. Each page gets its own
        // second argument to newInstance, 1 to 5, passed through unchanged.
        if ("热力榜" == rankType) {
            list.add("本场")
            list.add("周榜")
            list.add("月榜")
            fragments.add(YsChannelSubRankFragment.newInstance("本场", 1))
            fragments.add(YsChannelSubRankFragment.newInstance("周榜", 2))
            fragments.add(YsChannelSubRankFragment.newInstance("月榜", 3))


        } else if ("主播闪耀榜" == rankType) {
            list.add("闪耀榜")
            list.add("吸粉榜")
            fragments.add(YsChannelSubRankFragment.newInstance("闪耀榜", 4))
            fragments.add(YsChannelSubRankFragment.newInstance("吸粉榜", 5))
        }
        tabView?.setTabTitles(list)
        tabView?.run {
            setTabTextColor(
                    SystemUtils.createColorStateList(
                            this@YsChannelRankFragment.context!!.resources.getColor(KuqunResources.ColorIds.tabTextPrimary),
                            this@YsChannelRankFragment.context!!.resources.getColor(KuqunResources.ColorIds.tabTextSecondary)
                    )
            )
        }

        viewPager = view?.findViewById(KuqunResources.IdRes.channelRankPager)
        pagerAdapter = RankPagerAdapter(childFragmentManager)
        viewPager?.setAdapter(pagerAdapter)
        // Keeps swipes inside the page range so the pager cannot scroll past either end.
        viewPager?.setSwipeBoundary(object : SwipeViewPage.SwipeBoundary {
            override fun canScrollPrevious(): Boolean {
                // A missing pager maps to -1, so a swipe back is only allowed from index 1 onward.
                return (viewPager?.currentItem ?: -1) > 0
            }

            override fun canScrollNext(): Boolean {
                // With three pages, count - 1 is 2, so at index 2 the next swipe is refused. It is
                // also refused while the pager or adapter is null.
                return viewPager != null && pagerAdapter != null && viewPager!!.currentItem != pagerAdapter!!.count - 1
            }
        })
        tabView?.setTabChangeListener(object : SwipeTabView.TabChangeListener {
            override fun onTabChanged(index: Int) {
                // Keeps tab and pager in step when the user taps a tab.
                tabView?.run { setCurrentTab(index) }
                viewPager?.run { setCurrentItem(index) }
            }
        })
        viewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
                tabView?.run { onPageScrolled(position, offset, offsetPixels) }
            }

            override fun onPageSelected(position: Int, isInfinityRoundMenu: Boolean) {
                tabView?.run { setCurrentTab(position) }
                // Each page selection calls refresh on the sub-fragment now shown, on every visit
                // and not only the first.
                refreshCurrentFragment()
            }

            override fun onPageChangedAfterScroll(position: Int) {

            }

        })
    }


    fun refreshCurrentFragment() {
        viewPager?.let {
            val index = it.currentItem
            // The pager index is used directly on fragments, which relies on this list having the
            // same order the adapter serves.
            val fragment = fragments[index]
            fragment?.refresh()
        }
    }


    private var viewCache: HashMap<Any, Any>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Pages come straight from the fragments list, so getItem returns the same instances that
     * refreshCurrentFragment reaches.
     */
    inner class RankPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    companion object {
        /**
         * Stores the rank type under the key that onViewCreated reads. A null type still adds the
         * key, and getString then returns null.
         */
        fun newInstance(rankType: String?) : YsChannelRankFragment {
            val fragment = YsChannelRankFragment()
            fragment.arguments = Bundle().apply {
                putString("key_channel_rank_type", rankType)
            }
            return fragment
        }
    }
}
