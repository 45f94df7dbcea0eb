/*
 * Shows one rank page that swaps between a vertical list of rank entries and a shared status panel
 * for loading, failure and empty states. Construction inflates the layout, attaches a
 * HeartBeatRankAdapter to the list, styles the panel white on transparent and starts in loading.
 * The three status methods hide the list and ask the panel for a state, while showRankList hides
 * the panel and reveals the list. setRankList only hands data to the adapter and changes no
 * visibility, so callers pair it with showRankList.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView
import com.zaltatro.android.kuqun.drawable.ViewUtil
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView

class HeartBeatRankPageView(context: Context) : FrameLayout(context) {

    private lateinit var recyclerView: KuqunRecyclerView
    private lateinit var commonPageView: KuqunCommonPageView
    private lateinit var adapter: HeartBeatRankAdapter

    init {
        initViews(context)
        showLoading()
    }

    /**
     * The retry tag lets one shared listener tell which page's retry was pressed, and the same
     * listener also goes to the adapter's items.
     */
    fun setClickListener(listener: View.OnClickListener, retryTag: Int) {
        commonPageView.setRetryListener(listener)
        commonPageView.setRetryTag(retryTag)
        adapter.setClickListener(listener)
    }

    fun showLoading() {
        ViewUtil.hideViews(recyclerView)
        commonPageView.showLoading()
    }

    fun showErrorPage() {
        ViewUtil.hideViews(recyclerView)
        commonPageView.showFailure()
    }

    fun showEmptyPage() {
        ViewUtil.hideViews(recyclerView)
        commonPageView.showEmptyWithImage()
    }

    fun showRankList() {
        ViewUtil.hideViews(commonPageView)
        ViewUtil.showViews(recyclerView)
    }

    fun setRankList(rankList: List<HeartBeatRankResult.HeartBeadRankInfo>) {
        adapter.setRankList(rankList)
    }

    private fun initViews(context: Context) {
        inflate(context, KuqunResources.LayoutRes.heart_beat_rank_page, this)
        recyclerView = findViewById(KuqunResources.IdRes.rank_recycler_view)
        commonPageView = findViewById(KuqunResources.IdRes.rank_common_page_view)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = HeartBeatRankAdapter(context)
        recyclerView.adapter = adapter
        commonPageView.setBackgroundColor(Color.TRANSPARENT)
        commonPageView.setTextColor(Color.WHITE)
        commonPageView.setLoadingTextColor(Color.WHITE)
        commonPageView.showLoading()
    }
}
