/*
 * Shows order history on two swipeable tabs, each backed by a KuCardStarOrderHistorySubView that
 * is created on first need and cached in a field. The adapter builds the pages and records each
 * sub-view in subViews. On each page change, selectPage shows the sub-view at that index, hides
 * the rest and allows sliding only on the first tab.
 */
package com.zaltatro.dorvatia.modul.mobilelive.kucard.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout
import com.zaltatro.dorvatia.modul.mobilelive.kucard.ui.KuCardStarOrderHistorySubView

@PageInfoAnnotation(id = 978698857)
class KuCardHistoryActivity : BaseUIActivity() {

    private var viewPager: ViewPager? = null
    private var tabLayout: SmartTabLayout? = null
    private var pagerAdapter: OrderPagerAdapter? = null
    private val initialMode = 1
    /**
     * Page index of the orders tab; it is both the starting page and the only page on which
     * sliding stays enabled.
     */
    private val initialTabIndex = 0

    private var myOrdersView: KuCardStarOrderHistorySubView? = null
    private var audienceGiftView: KuCardStarOrderHistorySubView? = null

    private var currentPosition = initialTabIndex
    /**
     * Sub-views in page order; selectPage pairs each list index with a page position.
     */
    private val subViews = mutableListOf<KuCardStarOrderHistorySubView>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTopBarVisible(true)
        setContentView(R.layout.fx_ku_card_history_activity_layout)
        setupViews()
    }

    private fun setupViews() {
        pagerAdapter = OrderPagerAdapter()
        viewPager = findViewById(R.id.fa_tab_viewpager)
        viewPager?.let {
            it.adapter = pagerAdapter
            // Set before the listener is added, so reaching the starting page does not run
            // selectPage.
            it.currentItem = currentPosition
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }
                override fun onPageSelected(position: Int) {
                    selectPage(position)
                }
                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        
        tabLayout = findViewById(R.id.fa_tab_group)
        tabLayout?.let {
            it.setTabViewSelectTextBold(false)
            it.setViewPager(viewPager)
        }

        
    }
    private fun selectPage(position: Int) {
        currentPosition = position
        subViews.forEachIndexed { index, view ->
            if (index == position) {
                view.onShow()
            } else {
                view.onHide()
            }
        }
        if (position == initialTabIndex){
            setSlidingEnabled(true)
        } else{
            setSlidingEnabled(false)
        }
    }
    private inner class OrderPagerAdapter : PagerAdapter() {
        /**
         * instantiateItem returns the page's content view itself as the key, so key and view match
         * by identity.
         */
        override fun isViewFromObject(v: View, key: Any): Boolean {
            return v === key
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * Position 0 gets the first title; any other position gets the second.
         */
        override fun getPageTitle(position: Int): CharSequence? = when (position) {
            0 -> "我的订单"
            else -> "观众赠送"
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = if (position == initialTabIndex) {
                if (null == myOrdersView) {
                    myOrdersView = KuCardStarOrderHistorySubView(asBaseActivity(), 0, initialMode)
                }
                myOrdersView!!.also {
                    // Inserted at index 0 so the orders view sits first in subViews even if the
                    // second page was created earlier.
                    subViews.add(initialTabIndex, it)
                }
            } else {
                if (audienceGiftView == null) {
                    audienceGiftView = KuCardStarOrderHistorySubView(asBaseActivity(), 1, initialMode)
                }
                audienceGiftView!!.also {
                    subViews.add(it)
                }
            }
            val content = view.getView()
            container.addView(content)
            // Only the starting page is shown here; the other page waits for onPageSelected.
            if (initialTabIndex == position) {
                view.onShow()
            }
            return content
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Only the content view is detached; the cached sub-view stays in its field and is
            // reused when the page is built again.
            container.removeView(`object` as View)
        }
    }

    
}
