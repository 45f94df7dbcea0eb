/*
 * Shows one game's ranking as a paged list and opens a user's profile when a row is tapped. The
 * fragment reads the game id, room type and remark from its arguments in onCreate, then builds the
 * views, PageLoader and adapter in onViewCreated. Selecting the tab calls refresh, and reaching
 * the bottom of the list calls loadMore; both go through PageLoader.requestPage to loadPage, and
 * the network result comes back to applyRankResult, which fills the adapter and reports to the
 * loader. The fields requesting, hasNextPage and rankList are shared state between the loader, the
 * scroll listener and the callbacks.
 */
package com.zaltatro.dorvatia.allinone.watch.gamerank.ui

import android.app.Activity
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.gamerank.entity.GameRankListEntity
import com.zaltatro.dorvatia.allinone.watch.gamerank.info.GameRankAdapter
import com.zaltatro.dorvatia.allinone.watch.gamerank.net.GameRankListRequest
import com.zaltatro.dorvatia.allinone.watch.information.rank.RankListAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.RankVOListItemEntity

@PageInfoAnnotation(id = 411800527)
class GameRankListFragment : BaseTabFragment() {
    private var remarkView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: GameRankAdapter? = null
    private var layoutManager: FixLinearLayoutManager? = null
    /**
     * Set from the last response, where a server value of 1 means true. It is read both by the
     * scroll listener and by PageLoader.hasMore.
     */
    private var hasNextPage = false
    private var pageLoader: PageLoader? = null
    /**
     * Allows only one request at a time. requestPage sets it and onFinish clears it, so a scroll
     * that happens while a load is running is dropped.
     */
    private var requesting = false
    private var liveRoomType = 0

    private var gameId = 0
    private var gameRemark: String? = null

    /**
     * Holds the rows shown after a refresh. removeDuplicates also prunes it when a later page
     * arrives.
     */
    private val rankList = ArrayList<RankVOListItemEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    /**
     * Missing arguments keep the defaults: game id 0, room type 0 and an empty remark.
     */
    private fun readArguments() {
        val bundle = arguments
        bundle?.let {
            gameId = it.getInt("game_id", 0)
            liveRoomType = it.getInt("liveRoomType", 0)
            gameRemark = it.getString("game_remark", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            AppResources.ResourceIds.LayoutRes.fragment_game_rank_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the onPageEnd call in onDestroyView, so each view lifetime makes one start
        // call and one end call.
        RichLevelUtils.onPageStart("GameRankListFragment")
        initViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RichLevelUtils.onPageEnd("GameRankListFragment")
    }

    private fun initViews(view: View) {
        remarkView = view.findViewById(AppResources.ResourceIds.IdRes.game_remark_text)
        remarkView?.text = gameRemark

        pageLoader = PageLoader(activity)
        pageLoader?.apply {
            setContentViewId(AppResources.ResourceIds.IdRes.empty_view)
            setEmptyViewId(AppResources.ResourceIds.IdRes.empty_view)
            setErrorViewId(AppResources.ResourceIds.IdRes.error_view)
            emptyHelper.setNetworkErrorText("加载失败，轻触屏幕重试")
            emptyHelper.setErrorIcon(0)
            emptyHelper.setEmptyIcon(0)
            emptyHelper.setLoadingIcon(0)
            // The loader manages the rank_list_root view, and initViews reads its recyclerView
            // below.
            attachView(
                view.findViewById(AppResources.ResourceIds.IdRes.rank_list_root),
                411800527
            )
            // The loader's built-in refresh and load-more are switched off. Loading is started
            // only by setTabSelected and by the bottom check in the scroll listener.
            setRefreshEnabled(false)
            setLoadMoreEnabled(false)
        }
        view.findViewById<TextView>(AppResources.ResourceIds.IdRes.status_text)?.let { textView ->
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            textView.setTextColor(ContextCompat.getColor(textView.context, AppResources.ResourceIds.ColorIds.status_text_color))
        }
        recyclerView = pageLoader?.recyclerView
        adapter = GameRankAdapter(
            requireContext(),
            !LiveRoomStateHelper.isFeatureDisabled(),
            liveRoomType,
            LiveRoomStateHelper.isNormalRoom()
        ).apply {
            setOnItemClickListener(object : RankListAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, entity: RankVOListItemEntity?) {
                    // A tap is ignored if another tap was accepted less than the throttle window
                    // ago.
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return
                    }
                    // This message is sent only when already in a room and liveRoomType is 0,
                    // before the profile opens.
                    if (LiveRoomInOneStaticCache.isInRoom() && this@GameRankListFragment.liveRoomType == 0) {
                        this@GameRankListFragment.handleMessage(BaseTabFragment.obtainMessage(456, false))
                    }
                    entity?.let {
                        DorvatiaRouter.showUserInfoWithType(this@GameRankListFragment.baseActivity, it.userId, 2)
                    }
                }
            })
        }

        layoutManager = FixLinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false).apply {
            setDebugTag("ContributionSubFragment")
        }
        recyclerView?.apply {
            layoutManager = this@GameRankListFragment.layoutManager
            adapter = this@GameRankListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Rank highlighting is on while the list is dragged or settling, and off once
                    // scrolling stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        this@GameRankListFragment.adapter?.setHighlightRank(false)
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        this@GameRankListFragment.adapter?.setHighlightRank(true)
                    }
                    // If the list is empty, the bottom check is skipped.
                    if ((this@GameRankListFragment.adapter?.itemCount ?: 0) == 0) {
                        return
                    }
                    val layoutManager = this@GameRankListFragment.layoutManager ?: return
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // 判断是否滚动到底部
                    if (totalItemCount >= 1 && lastVisibleItem >= totalItemCount - 1) {
                        AppLog.error("QHC-interact", "是否请求下一页：$hasNextPage")
                        if (hasNextPage) {
                            pageLoader?.loadMore(true)
                        }
                    }
                }
            })
        }
    }

    /**
     * Each time the tab is selected, the list reloads from the first page.
     */
    override fun setTabSelected(isSelected: Boolean) {
        super.setTabSelected(isSelected)
        if (isSelected) {
            pageLoader?.refresh(true)
        }
    }

    /**
     * The activity is read once here. Every result callback checks isHostInvalid before touching
     * the views, because the fragment may be detached by the time the response arrives.
     */
    private fun loadPage(request: PageRequest) {
        val activity = activity
        val rankListRequest = GameRankListRequest()
        rankListRequest.requestRank(activity, gameId, request.pageIndex, request.pageSize, object : NetworkCallbacks.ResponseCallback<GameRankListEntity>() {
            override fun onSuccess(data: GameRankListEntity?) {
                if (isHostInvalid()) {
                    return
                }
                applyRankResult(data, request)
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isHostInvalid()) {
                    return
                }
                pageLoader?.onLoadFail(false, errorCode, errorMessage)
            }

            override fun onNetworkError() {
                if (isHostInvalid()) {
                    return
                }
                pageLoader?.showNetworkError()
            }

            // This runs after success, failure or a network error, and without the host check, so
            // requesting is always cleared and later pages can load.
            override fun onFinish() {
                super.onFinish()
                requesting = false
            }
        })
    }

    /**
     * A response with no rankVOList is reported as a failure with code -1.
     */
    private fun applyRankResult(entity: GameRankListEntity?, request: PageRequest) {
        if (entity?.rankVOList == null) {
            pageLoader?.onLoadFail(false, -1, "")
            return
        }
        hasNextPage = entity.hasNextPage == 1
        val list = entity.rankVOList!!
        // A refresh replaces rankList and the adapter contents. A later page first removes
        // overlapping rows from rankList, then appends the new page to the adapter.
        if (request.isRefresh) {
            rankList.clear()
            rankList.addAll(list)
            adapter?.setEntities(rankList)
        } else {
            removeDuplicates(rankList, list)
            adapter?.addEntities(list)
        }
        adapter?.notifyDataSetChanged()

        // The loader is given the size of this page only, not the total number of rows.
        pageLoader?.onLoadSuccess(list.size, false, System.currentTimeMillis())
    }

    /**
     * Removes from current every entry whose kugouId also appears in incoming. Entries with
     * kugouId of 0 or less are always kept. For example, current ids [5, 7, 0] with incoming ids
     * [7, 9] leaves [5, 0]. If either list is empty, nothing changes.
     */
    private fun removeDuplicates(
        current: MutableList<RankVOListItemEntity>,
        incoming: List<RankVOListItemEntity>
    ) {
        if (current.isEmpty() || incoming.isEmpty()) {
            return
        }
        val ids = HashSet<Long>()
        incoming.forEach {
            ids.add(it.kugouId)
        }
        // Removal goes through the iterator so that current can be changed while it is walked.
        val iterator = current.iterator()
        while (iterator.hasNext()) {
            val old = iterator.next()
            if (old.kugouId > 0 && ids.contains(old.kugouId)) {
                iterator.remove()
            }
        }
    }

    /**
     * An inner class, so it reads and writes the fragment's adapter, hasNextPage and requesting
     * fields directly.
     */
    private inner class PageLoader(activity: Activity?) : ListPageBase(activity, 30, 1) {
        override fun isDataEmpty(): Boolean {
            // If no adapter exists yet, the list counts as empty.
            return adapter?.isEmpty ?: true
        }

        override fun hasMore(): Boolean {
            return hasNextPage
        }

        /**
         * A call that arrives while a request is in flight is dropped, not queued.
         */
        override fun requestPage(request: PageRequest) {
            if (requesting) {
                return
            }
            requesting = true
            loadPage(request)
        }
    }

    companion object
}
