/*
 * Supplies a ViewPager with two rank pages built once up front, day at index 0 and week at index
 * 1, and adds the same page views each time they are instantiated. The type argument of the state
 * methods indexes pageViews directly, so only 0 or 1 is valid.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class HeartBeatRankPagerAdapter(mContext: Context) : PagerAdapter() {

    private val pageViews = ArrayList<HeartBeatRankPageView>()

    init {
        pageViews.add(HeartBeatRankPageView(mContext))
        pageViews.add(HeartBeatRankPageView(mContext))
    }

    override fun getCount(): Int {
        return pageViews.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = pageViews[position]
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    /**
     * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
     * destroys and re-adds them.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    fun setClickListener(listener: View.OnClickListener) {
        // Retry tags match the page indices, so the tag alone identifies the page to reload.
        pageViews[HEART_BEAT_RANK_DAY].setClickListener(listener, 0)
        pageViews[HEART_BEAT_RANK_WEEK].setClickListener(listener, 1)
    }

    fun setRankList(rankList: List<HeartBeatRankResult.HeartBeadRankInfo>, type: Int) {
        pageViews[type].showRankList()
        pageViews[type].setRankList(rankList)
    }
    fun showEmptyPage(type: Int) {
        pageViews[type].showEmptyPage()
    }

    fun showErrorPage(type: Int) {
        pageViews[type].showErrorPage()
    }

    fun showLoadingPage(type: Int) {
        pageViews[type].showLoading()
    }

    companion object {
        const val HEART_BEAT_RANK_DAY = 0
        const val HEART_BEAT_RANK_WEEK = 1
    }

}
