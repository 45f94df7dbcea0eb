/*
 * Shows one sub-list of a channel ranking and, for some list types, a pinned "mine" row at the
 * bottom. The type passed to newInstance decides which OfficialChannelApi request loadRankData
 * sends. The result comes back through one of two callbacks and fills the shared RankAdapter,
 * while the KuqunCommonPageView shows the loading, failure or empty state. For types 1–3 the
 * response may also carry the viewer's own entry. That entry is inflated once into a panel at the
 * bottom of the container, which slides in or out as the list scrolls. Taps on rows and on that
 * panel go through RankActionHandler, which posts ChannelRankType events on the default EventBus.
 */
package com.zaltatro.android.kuqun.kuqunchat.channelrank.ui

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.ViewUtil
import com.zaltatro.android.kuqun.gift.GiftAnimations
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.channelrank.adapter.RankAdapter
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelAnchorRankEntity
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelHotRankEntity
import com.zaltatro.android.kuqun.kuqunchat.channelrank.state.ChannelRankType
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView
import com.zaltatro.android.kuqun.officialchannel.OfficialChannelApi
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.common.skinpro.util.ColorUtils2
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.framework.common.util.ListUtils
import com.zaltatro.yusheng.pr.util.LoginChecker
import de.greenrobot.event.EventBus
import kotlin.math.abs

/**
 * 频道排行榜的子榜单页面（底部为"我"的面板，整个只保留一份）。
 */
@PageInfoAnnotation(id = 782966018)
class YsChannelSubRankFragment : DelegateFragment() {

    companion object {
        /**
         * The two keys must match the ones readArguments checks. Otherwise the title stays null
         * and the type stays -1.
         */
        fun newInstance(title: String?, type: Int): YsChannelSubRankFragment {
            return YsChannelSubRankFragment().apply {
                arguments = Bundle().also {
                    it.putString("key_channel_sub_rank_title", title)
                    it.putInt("key_channel_sub_type", type)
                }
            }
        }
    }

    private var rankTitle: String? = null
    private var recyclerView: KuqunRecyclerView? = null
    private var adapter: RankAdapter? = null
    private var rootView: View? = null
    private var mineContainer: RelativeLayout? = null
    /**
     * Stays null until the first response that carries a mine entry. initViews clears it so a new
     * view gets its own panel.
     */
    private var minePanel: View? = null
    private var pageView: KuqunCommonPageView? = null
    /**
     * Assigned only in ensureMinePanel, together with the panel it wraps.
     */
    private lateinit var mineViewHolder: RankAdapter.HotRankViewHolder
    /**
     * -1 stands for "no type given": loadRankData then only hides the page view, and hasMinePanel
     * is false.
     */
    private var channelType: Int = -1

    /**
     * Handles the responses for types 1–3, whose entity may also carry a mine entry.
     */
    private val hotRankCallback = object : NetworkCallbacks.ObjectCallback<YsChannelHotRankEntity?>() {
        override fun onSuccess(entity: YsChannelHotRankEntity?) {
            onHotRankLoaded(entity)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            // The response can arrive after the fragment is gone, so every callback first checks
            // isAlive before touching views.
            if (!isAlive()) {
                return
            }
            // When rows are already shown, a failed reload hides the page view instead of covering
            // the old list with the failure screen.
            if (adapter != null && ListUtils.isNotEmpty(adapter?.dataList)) {
                ViewUtil.hideViews(pageView)
                return
            }
            pageView?.showFailure()
        }

        override fun onNetworkError() {
            if (!isAlive()) {
                return
            }
            if (adapter != null && ListUtils.isNotEmpty(adapter?.dataList)) {
                ViewUtil.hideViews(pageView)
                return
            }
            pageView?.showFailure()
        }

        private fun onHotRankLoaded(entity: YsChannelHotRankEntity?) {
            if (!isAlive()) {
                return
            }

            // The mine entry is bound before the list is checked, so the bottom panel can appear
            // even when rankList is empty.
            entity?.mine?.let { mine ->
                showMineRank(mine)
            }

            if (entity != null && ListUtils.isNotEmpty(entity.rankList)) {
                ViewUtil.hideViews(pageView)
                adapter?.updateData(entity.rankList)
                return
            }
            // An empty response keeps the rows already in the adapter; the empty image shows only
            // when there is nothing at all to display.
            if (adapter != null && ListUtils.isNotEmpty(adapter?.dataList)) {
                ViewUtil.hideViews(pageView)
                return
            }
            pageView?.showEmptyWithImage()
        }
    }

    /**
     * Handles types 4 and 5. These have no mine panel, so only the list and the page view are
     * updated.
     */
    private val anchorRankCallback = object : NetworkCallbacks.ObjectCallback<YsChannelAnchorRankEntity?>() {
        override fun onSuccess(entity: YsChannelAnchorRankEntity?) {
            onAnchorRankLoaded(entity)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {
            if (!isAlive()) {
                return
            }
            if (adapter != null && ListUtils.isNotEmpty(adapter?.dataList)) {
                ViewUtil.hideViews(pageView)
                return
            }
            pageView?.showFailure()
        }

        override fun onNetworkError() {
            if (!isAlive()) {
                return
            }
            if (adapter != null && ListUtils.isNotEmpty(adapter?.dataList)) {
                ViewUtil.hideViews(pageView)
                return
            }
            pageView?.showFailure()
        }

        private fun onAnchorRankLoaded(entity: YsChannelAnchorRankEntity?) {
            if (!isAlive()) {
                return
            }

            if (entity != null && ListUtils.isNotEmpty(entity.rankList)) {
                ViewUtil.hideViews(pageView)
                adapter?.updateData(entity.rankList)
                return
            }
            if (adapter != null && ListUtils.isNotEmpty(adapter?.dataList)) {
                ViewUtil.hideViews(pageView)
                return
            }
            pageView?.showEmptyWithImage()
        }
    }

    /**
     * One instance is given to the adapter for row taps and is also returned by getRankListener
     * for taps on the mine panel.
     */
    private val rankListener: RankAdapter.RankClickListener = RankActionHandler()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(KuqunResources.layout.ys_channel_sub_rank_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must be read first, because initViews builds the adapter with channelType.
        readArguments()
        initViews(view)
    }

    /**
     * 刷新列表
     */
    fun refresh() {
        // In this class, only this method and the retry button call loadRankData, so nothing loads
        // until refresh is called.
        loadRankData()
    }

    private fun loadRankData() {
        val teamId = GroupStatusManager.getInstance().teamId
        // Without a positive team id it returns before showing the loading view, so the page view
        // stays as it was.
        if (teamId <= 0) {
            return
        }
        pageView?.showLoadingView()
        // Types 1–3 (top, weekly and monthly rich users) share hotRankCallback. Types 4 and 5
        // (stars and fans) share anchorRankCallback.
        when (channelType) {
            1 -> {
                OfficialChannelApi.getTopRichUsers(teamId, hotRankCallback)
            }
            2 -> {
                OfficialChannelApi.getWeekRichUsers(teamId, hotRankCallback)
            }
            3 -> {
                OfficialChannelApi.getMonthRichUsers(teamId, hotRankCallback)
            }
            4 -> {
                OfficialChannelApi.getTopStars(teamId, anchorRankCallback)
            }
            5 -> {
                OfficialChannelApi.getTopFans(teamId, anchorRankCallback)
            }
            else -> {
                // An unknown type, such as the default -1, sends no request and just hides the
                // page view.
                ViewUtil.hideViews(pageView)
            }
        }
    }

    /**
     * Builds the panel on first use, then binds the entry at position 0 with the mine flag set.
     * Later responses only rebind the same holder.
     */
    private fun showMineRank(rank: YsChannelHotRankEntity.Rank?) {
        if (rank != null) {
            ensureMinePanel()
            RankAdapter.bindHotRank(true, 0, rank, mineViewHolder)
        }
    }

    private fun readArguments() {
        arguments?.let {
            // The containsKey checks keep the defaults (null title, type -1) when a key is
            // missing.
            if (it.containsKey("key_channel_sub_rank_title")) {
                rankTitle = it.getString("key_channel_sub_rank_title")
            }
            if (it.containsKey("key_channel_sub_type")) {
                channelType = it.getInt("key_channel_sub_type")
            }
        }
    }

    // 只有类型 1~3 的榜单带有底部"我"的面板
    private fun hasMinePanel(): Boolean = channelType == 1
            || channelType == 2
            || channelType == 3

    private fun initViews(view: View?) {
        view?.let { v ->
            rootView = v
            // A recreated view has a new container, so the old panel is dropped and
            // ensureMinePanel builds a fresh one.
            minePanel = null
            pageView = v.findViewById(KuqunResources.id.sub_rank_page_view)
            pageView?.setTextColor(ColorUtils2.withAlphaFraction(Color.WHITE, 0.5f))
            pageView?.setLoadingTextColor(ColorUtils2.withAlphaFraction(Color.WHITE, 0.5f))
            // The retry button shows the page view again, because earlier paths may have hidden
            // it, and reloads the same type.
            pageView?.setRetryListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ViewUtil.showViews(pageView)
                    pageView?.showLoadingView()

                    // 刷新列表
                    loadRankData()
                }
            })
            recyclerView = v.findViewById(KuqunResources.id.sub_rank_recycler_view)
            recyclerView?.setHasFixedSize(true)
            recyclerView?.setLayoutManager(LinearLayoutManager(getHostActivity()))
            adapter = RankAdapter(getHostActivity(), channelType, rankListener)
            recyclerView?.setAdapter(adapter)
            // A drag of at least touchSlop picks the panel state by direction: dy > 0 hides it and
            // dy < 0 shows it. Smaller moves count only at an edge. With touchSlop 16, dy = -5
            // shows the panel only when the list can no longer scroll up. dy = 5 hides it only
            // when the list can no longer scroll down.
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Int.MIN_VALUE marks "not read yet". The scaled slop is read from
                // ViewConfiguration on the first scroll event and then cached.
                private var touchSlop = Int.MIN_VALUE

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (touchSlop == Int.MIN_VALUE) {
                        val vc = ViewConfiguration.get(recyclerView.context)
                        touchSlop = vc.scaledTouchSlop
                    }
                    if (abs(dy) >= touchSlop) {
                        if (dy > 0) {
                            hideMinePanel()
                        } else {
                            showMinePanel()
                        }
                    } else {
                        if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                            showMinePanel()
                        } else if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            hideMinePanel()
                        }
                    }
                }
            })
        }
    }

    fun getRankListener(): RankAdapter.RankClickListener {
        return rankListener
    }

    private fun showMinePanel() {
        if (!hasMinePanel()) {
            return
        }
        // It only acts on the GONE → VISIBLE change, so repeated scroll events do not restart the
        // slide animation.
        if (minePanel != null && minePanel?.visibility == View.GONE) {
            minePanel?.visibility = View.VISIBLE
            minePanel?.startAnimation(GiftAnimations.slideAnimation(true, 300))
        }
    }

    private fun hideMinePanel() {
        if (!hasMinePanel()) {
            return
        }
        // It only acts when the panel is visible. The slide-out starts before the visibility
        // changes to GONE.
        if (minePanel != null && minePanel?.visibility == View.VISIBLE) {
            minePanel?.startAnimation(GiftAnimations.slideAnimation(false, 300))
            minePanel?.visibility = View.GONE
        }
    }

    private fun ensureMinePanel() {
        if (!hasMinePanel()) {
            return
        }
        // With no root view yet, no panel is built and mineViewHolder stays unassigned.
        val root = rootView ?: return
        // The panel is built and added to the container only once per view. Later calls just rebind
        // mineViewHolder.
        if (minePanel != null) {
            return
        }

        // The view is inflated without a parent, so its size and position come from the params
        // built below: full width, 60dp high, aligned to the parent's bottom.
        val view = LayoutInflater.from(root.context).inflate(KuqunResources.layout.ys_channel_sub_rank_mine_item, null)
        minePanel = view
        mineContainer = root.findViewById<RelativeLayout>(KuqunResources.id.sub_rank_container)
        val height = SystemUtils.dpToPx(60f)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        minePanel?.setLayoutParams(layoutParams)
        minePanel?.setBackgroundColor(ColorUtils2.parseColorOr("#1F212D", 0xFF000000.toInt()))
        // The rule is added to the same params object already set on the panel, before addView, so
        // it still applies.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        mineContainer?.addView(minePanel)

        mineViewHolder = RankAdapter.HotRankViewHolder(view)
        // A tap does nothing unless the user is logged in and the root view's tag holds a Rank. It
        // is then reported as the viewer's own entry.
        mineViewHolder.rootView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!LoginChecker.isLoggedIn()) {
                    return
                }

                val tag = mineViewHolder.rootView?.tag
                if (tag is YsChannelHotRankEntity.Rank) {
                    getRankListener().onHotRankClick(tag, true)
                }
            }
        })
    }

    /**
     * Turns adapter taps into ChannelRankType events. Null input is ignored.
     */
    private class RankActionHandler internal constructor() : RankAdapter.RankClickListener {
        override fun onHotRankClick(rank: YsChannelHotRankEntity.Rank?, isMine: Boolean) {
            if (rank != null) {
                // A rank tap posts a firstType event with total set from kugouId. position is set
                // from mystical only for list rows, not for the mine panel.
                val event = ChannelRankType(ChannelRankType.firstType)
                event.total = rank.kugouId
                if (!isMine) {
                    event.position = rank.mystical
                }
                EventBus.getDefault().post(event)
            }
        }

        override fun onGroupClick(id: Long?) {
            if (id != null) {
                // A group tap posts a secondType event that carries the id in score.
                val event = ChannelRankType(ChannelRankType.secondType)
                event.score = id.toLong()
                EventBus.getDefault().post(event)
            }
        }
    }
}
