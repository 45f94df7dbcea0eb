/*
 * Shows a dialog listing the dynamics of the star starKugouId, loads them page by page from a
 * server, and keeps the rows in step with event-bus events about follows, likes, comments and
 * gifts. showLoading creates the dialog and a DynamicsPage attached to the root view, then reloads
 * the first page. ListPageBase routes each page request to loadNextPage, whose callback feeds the
 * one shared adapter, detailEntity and starInfo. Scrolling to the end loads the next page only
 * while the last answer reported more, and the loadingMore flag keeps requests from overlapping.
 * UserStatusEvent and FollowStateEvent are stored rather than applied, and markStarted replays
 * them.
 */
package com.zaltatro.allinone.watch.dynamic.delegate

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.allinone.watch.dynamic.adapter.DynamicsAdapter
import com.zaltatro.allinone.watch.dynamic.adapter.DynamicsAdapter4
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams
import com.zaltatro.allinone.watch.dynamic.event.GiftCountEvent
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsItemValidator
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics
import com.zaltatro.allinone.watch.dynamic.helper.OnRcvScrollListener
import com.zaltatro.allinone.watch.dynamic.holder.DynamicsViewHolder
import com.zaltatro.allinone.watch.dynamic.shineview.ShineButton
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper
import com.zaltatro.dorvatia.allinone.watch.dynamic.entity.DynamicPrivateEntity
import com.zaltatro.dorvatia.allinone.watch.dynamic.collage.DynamicApi
import com.zaltatro.dorvatia.allinone.watch.dynamic.collage.DynamicPrivateApi
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent
import com.zaltatro.dorvatia.allinone.watch.follow.FollowStateEvent
import com.zaltatro.dorvatia.allinone.watch.intimacy.badge.IntimacyConfig
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LikeChangeEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.RefreshDynamicsEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.base.MultiTypeAdapter
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.DynamicsItem
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.StarInfo
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent

/**
 * 主播福利弹窗代理
 */
class DynamicsListDelegate(activity: Activity, liveRoom: LiveRoomHost, val starKugouId: Long) :
    DialogMediaDelegate(activity, liveRoom), View.OnClickListener,
    DynamicsViewHolder.ActionListener, MultiTypeAdapter.OnItemClickListener{

    /**
     * Set only in getContentView; later used to scroll to the top and to find a row's view by its
     * tag, so both are skipped while it is null.
     */
    private var recyclerView: RecyclerView? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Built once on the first showLoading, then reused for every reload and load-more; null until
     * then.
     */
    private var dynamicsPage: DynamicsPage? = null//资源列表

    fun getDynamicsPage(): DynamicsPage?{
        return dynamicsPage
    }

    /**
     * Replaced by each successful page answer, so it holds the latest response; follow requests,
     * private-data merges and full-screen params all read its list.
     */
    private var detailEntity: DynamicsDetailEntity? = null

    /**
     * Passed to the adapter, the image delegate, the statistics page tag and the full-screen
     * params.
     */
    private val pageSize = 25

    /**
     * 是否正在加载
     */
    private var loadingMore = false
    /**
     * Set from page answers through setStarInfo; updateFollowState only acts on events whose
     * userId matches its userId.
     */
    private var starInfo: DynamicsDetailEntity.StarInfo? = null
    private var rootView: View? = null
    /**
     * Holds only the latest event; refreshOnResume replays it unless a full refresh is pending,
     * then clears it.
     */
    private var followEvent: FollowStateEvent? = null//更新关注状态事件
    /**
     * Set by UserStatusEvent and consumed in refreshOnResume, so the reload waits for the next
     * markStarted.
     */
    private var pendingRefresh = false//待刷新标志

    private var closeButton: ImageView? = null


    /**
     * Inflates the layout once and caches it, so the adapter, scroll listener and click listener
     * are wired a single time and later calls return the same view.
     */
    override fun getContentView(): View {
        var rootView = this.rootView
        if (rootView == null) {
            rootView = LayoutInflater.from(context2).inflate(AppResources.LayoutRes.dynamics_list_dialog, null)

            recyclerView = rootView!!.findViewById(AppResources.IdRes.dynamics_recycler_view)
            layoutManager = LinearLayoutManager(context2)
            val list = recyclerView
            if (list != null) {
                list.layoutManager = layoutManager
                list.adapter = getDynamicsAdapter2()
                list.addOnScrollListener(object : OnRcvScrollListener() {
                    override fun onLoadMore() {
                        super.onLoadMore()
                        dynamicsPage?.let {
                            // hasMore returns the last answer's hasNext; loadNextPage also returns
                            // early while a request is running, so repeated scroll callbacks
                            // cannot start parallel loads.
                            if (it.hasMore()) {
                                it.loadMore(false)
                            }
                        }
                    }
                })
            }
            getDynamicsAdapter2().setItemClickListener(this)//监听显示的item 在item里取出统计参数
            closeButton = rootView.findViewById(AppResources.IdRes.dynamics_close_button)
            closeButton?.setOnClickListener(this)
            this.rootView = rootView
        }
        return rootView
    }

    /**
     * Only the close button registers this listener; any other view id is ignored.
     */
    override fun onClick(v: View?) {
        if (v?.id == AppResources.IdRes.dynamics_close_button) {
            hidePanel()
        }
    }

    /**
     * Each call reloads the first page, shows the dialog and logs the show event; the dialog and
     * the page are created only on the first call.
     */
    fun showLoading() {
        if (dialog == null) {
            createDialog(-1, DialogSizeHelper.getDialogHeight(), true)
        }
        if (dynamicsPage == null) {
            dynamicsPage = DynamicsPage(activity7)
            dynamicsPage!!.setListViewId(AppResources.IdRes.dynamics_recycler_view)
            dynamicsPage!!.statusHelper.setEmptyText("主播暂无福利照")
            dynamicsPage!!.statusHelper.setEmptyIconRes(0)
            dynamicsPage!!.statusHelper.setErrorIconRes(0)
            dynamicsPage!!.setRefreshEnabled(false)
            dynamicsPage!!.attachView(rootView, 553893159)
        }
        dynamicsPage?.loadData(true)//刷新列表
        dialog.show()
        StatisticsEvents.onEvent(context2, IntimacyConfig.starWelfareShowEvent, "1")
    }

    /**
     * Keeps a copy for follow updates and hands it to the adapter, which renders the star's info
     * with the rows.
     */
    private fun setStarInfo(o: StarInfo?) {
        starInfo = o
        getDynamicsAdapter2().setStarInfo(starInfo)
    }

    /**
     * 滚动显示的item，取出最新的统计参数
     */
    override fun onItemClick(item: DynamicsDetailEntity.DynamicsItem?) {
        // Per the KDoc, this fires for rows scrolled into view; null items are skipped and the
        // rest are forwarded with a page tag derived from pageSize.
        if (item == null) {
            return
        }
        photoDelegate.sendStatistics(
            item.kugouId, item.id, item.isLike,
            DynamicsStatistics.getPageTag(pageSize),
            DynamicsStatistics.buildStatParams(item)
        )
    }

    /**
     * Clicks reported by view and position are not handled here.
     */
    override fun onItemClick(v: View, position: Int, type: Int) {
    }
    /**
     * When changed is true, followStateChanged flags are cleared first; the private-data request
     * is made only for this list's star.
     */
    override fun onFollowChanged(changed: Boolean, userId: Long, followState: String) {
        if (changed) {
            clearFollowStateChanged(userId)
        }
        if (starKugouId == userId) {
            requestFollowState(userId, followState)
        }
    }

    /**
     * Returns early without an entity or list; flags are cleared on every item only when userId is
     * this list's star, so other users leave them untouched.
     */
    private fun clearFollowStateChanged(userId: Long) {
        if (detailEntity?.list == null) {
            return
        }
        detailEntity?.let {
            for (item in it.list) {
                if (starKugouId == userId) {
                    item.followStateChanged = false
                }
            }
        }
    }


    fun requestFollowState(userId: Long, followState: String?) {

        // Success merges the answer through setPrivateEntity unless the activity is unavailable;
        // failures are only logged, so the list keeps its current data.
        DynamicPrivateApi.requestPrivateDynamics(userId, DynamicPrivateApi.buildPrivateParams(userId, followState, detailEntity), object : ObjectCallback<DynamicPrivateEntity?>() {
            override fun onSuccess(entity: DynamicPrivateEntity?) {
                AppLog.debug("dynamics", "DynamicsListDelegate: onSuccess: ")
                if (isActivityUnavailable()) {
                    return
                }
                if (entity != null) {
                    setPrivateEntity(entity)
                }
            }

            override fun onFail(integer: Int, errorMessage: String?) {
                AppLog.debug("dynamics", "DynamicsListDelegate: onFail: ")
            }

            override fun onNetworkError() {
                AppLog.debug("dynamics", "DynamicsListDelegate: onNetworkError: ")
            }

        })
    }

    /**
     * 合并数据并在内部保存
     */
    private fun setPrivateEntity(entity: DynamicPrivateEntity?) {
        // For each returned dynamic, items in detailEntity.list with the same id and owned by
        // entity.starKugouId take its hasPriority and imgs; then the whole adapter is redrawn.
        entity?.dynamicList?.forEach { entityItem ->
            detailEntity?.list?.forEach { item ->
                if (item.kugouId == entity.starKugouId && item.id == entityItem.id) {
                    item.hasPriority = entityItem.hasPriority
                    item.imgs = entityItem.imgs
                }
            }
        }
        getDynamicsAdapter2().notifyDataSetChanged()
    }

    /**
     * Null items are ignored; the rest go to onTabClick with commentType 0.
     */
    override fun onActionClick(item: DynamicsItem?, i: Int) {
        if (item != null) {
            onTabClick(item, i, 0)
        }
    }

    override fun onTabClick(item: DynamicsItem, clickType: Int, commentType: Int) {
        if (item == null) {
            return
        }
        // Only items the validator accepts open the full-screen page; others do nothing here.
        if (DynamicsItemValidator.isItemAvailable(context2, item)) {
            val fullScreenItems = ArrayList<DynamicsItem>()

            // fullScreenItems is filled by buildParamsFromList and then handed to the full-screen
            // page together with params.
            val params = FullScreenActivityParams.buildParamsFromList(item, detailEntity?.list, pageSize, 0, clickType, commentType, fullScreenItems)
            // Set after the params are built, so the full-screen page always receives this list's
            // star.
            params.starKugouId = starKugouId
            DorvatiaRouter.showDynamicsFullScreen(activity7, fullScreenItems, params)
        }
    }

    fun onEventMainThread(event: FollowStateEvent) {
        AppLog.debug("dynamics", "DynamicsListDelegate: onEventMainThread: DynamicDetailFollowEvent")
        // Stored, not applied; a later event replaces an earlier unapplied one.
        followEvent = event
    }

    override fun onDestroy2() {
    }

    fun onEventMainThread(event: FollowChangeEvent?) {
        if (isActivityUnavailable() || event == null) {
            return
        }
        // Changes coming from the two dynamics pages update followed without setting
        // followStateChanged; changes from elsewhere also mark it.
        if (event.source != "dynamics_detail" && event.source != "dynamics_list") {
            updateFollowState(event.action, event.userId, true)
        } else {
            updateFollowState(event.action, event.userId, false)
        }
    }

    /**
     * 更新关注状态
     */
    private fun updateFollowState(state: Int, userId: Long, markChanged: Boolean) {
        // Acts only for the star shown; state 1 means followed. Example: a private, followed item
        // gets state 0 with markChanged true, so followStateChanged becomes true and followed
        // false.
        if (starInfo != null && starInfo!!.userId == userId) {
            starInfo?.followed = state == 1
            for (data in getDynamicsAdapter2().dataList) {
                // Rows that are not DynamicsItem are skipped.
                if (data !is DynamicsDetailEntity.DynamicsItem) {
                    continue
                }
                if (markChanged) {
                    if (data.isPrivate() && (data.followed && state != 1 || !data.followed && state == 1)) {
                        data.followStateChanged = true
                    }
                }
                data.followed = state == 1
            }
            getDynamicsAdapter2().notifyDataSetChanged()
        }
    }

    override fun onEventMainThread(event: UserStatusEvent?) {
        if (isActivityUnavailable()) {
            return
        }
        // Does not reload now; markStarted later calls refreshList.
        pendingRefresh = true
    }

    fun onEventMainThread(event: LoginUserInfoEvent) {
        if (isActivityUnavailable()) {
            return
        }
        // Data stays the same; rows are rebound so parts that depend on the logged-in user redraw.
        getDynamicsAdapter2().notifyDataSetChanged()
    }

    fun onEventMainThread(event: RefreshDynamicsEvent?) {
        // Reloads at once from the first page, unlike UserStatusEvent.
        refreshList()
    }

    fun onEventMainThread(event: GiftEvent) {
        val item: DynamicsItem? = getDynamicsAdapter2().findItemById(event.giftName)
        if (item != null) {
            // giftName carries the dynamic id and giftId the count: type 1 the comment count, type 2
            // the like count; other types are ignored.
            // The list is redrawn only when the value actually changes.
            if (event.giftType == 1) {
                if (item.commentCnt != event.giftId) {
                    item.commentCnt = event.giftId
                    getDynamicsAdapter2().notifyDataSetChanged()
                }
            } else if (event.giftType == 2) {
                if (item.likeCnt != event.giftId) {
                    item.likeCnt = event.giftId
                    getDynamicsAdapter2().notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * giftCnt is replaced and the list redrawn even when the count did not change; unknown ids are
     * ignored.
     */
    fun onEventMainThread(event: GiftCountEvent) {
        val item: DynamicsItem? = getDynamicsAdapter2().findItemById(event.dynamicId)
        if (item != null) {
            item.giftCnt = event.giftCount
            getDynamicsAdapter2().notifyDataSetChanged()
        }
    }

    fun onEventMainThread(event: CommentCountEvent) {
        // Empty ids and negative counts are ignored; lookup uses id and type, so an item with the
        // same id but another type is not changed.
        if (!TextUtils.isEmpty(event.dynamicId) && event.commentCount >= 0) {
            val item = getDynamicsAdapter2().findItemByIdAndType(event.dynamicId, event.dynamicType)
            if (item != null) {
                item.commentCnt = event.commentCount
                getDynamicsAdapter2().notifyDataSetChanged()
            }
        }
    }

    fun onEventMainThread(event: DynamicLikeStatEvent) {
        if (TextUtils.isEmpty(event.dynamicId)) {
            return
        }
        val item = getDynamicsAdapter2().findItemByIdAndType(event.dynamicId, event.dynamicType)
        if (item != null) {
            // A count-only event copies the count; a failed event flips the item with toggleLike
            // when its likeStatus equals isLike. Example: isLike 1, likeCnt 10, failure with
            // likeStatus 1 gives isLike 0, likeCnt 9. Successful, non-count-only events change
            // nothing.
            if (event.updateCountOnly) {
                item.likeCnt = event.likeCount
                refreshLikeView(item)
            } else if (!event.isSuccess) {
                if (event.likeStatus == item.isLike) {
                    toggleLike(item)
                }
                refreshLikeView(item)
            }
        }
    }

    /**
     * 当其余地方点赞时，在这里更新本页面的UI
     */
    fun onEventMainThread(event: LikeChangeEvent) {
        if (isActivityUnavailable()) {
            return
        }
        if (TextUtils.isEmpty(event.dynamicId)) {
            return
        }
        val item: DynamicsItem? = getDynamicsAdapter2().findItemById(event.dynamicId)
        if (item != null) {
            // Example: an item at likeCnt 5, isLike 0 receiving 6 and 1 has both flags true, so
            // the count text and the button state are both updated.
            val changeLikeCount = item.likeCnt != event.likeCount
            val changeLikeState = item.isLike != event.isLike
            if (!changeLikeCount && !changeLikeState) {
                return
            }
            item.likeCnt = event.likeCount
            item.isLike = event.isLike
            // Rows are found by the tag item.id; with no matching row on screen only the item's
            // fields change here.
            val header = recyclerView?.findViewWithTag<View>(item.id)
            if (header != null) {
                val isLiked = event.isLike == 1
                val likeView: ShineButton? = header.findViewById(AppResources.IdRes.LikeButtonViewId)
                val likeBgView: ImageView? = header.findViewById(AppResources.IdRes.LikeIconViewId)
                val likeCountView: TextView? = header
                    .findViewById(AppResources.IdRes.LikeCountViewId)
                // Views are touched only when all three are found; a zero count shows the text
                // "点赞" instead of a number.
                if (likeView != null && likeBgView != null && likeCountView != null) {
                    if (changeLikeCount) {
                        likeCountView
                            .setText(if (item.likeCnt == 0L) "点赞" else NumberFormatUtils.formatCount(item.likeCnt))
                    }
                    if (changeLikeState) {
                        if (likeView.isChecked() != isLiked) {
                            likeView.setChecked(isLiked)
                        }
                        DynamicsAdapter.bindLikeState(context2, likeView, likeBgView, likeCountView, item)
                    }
                }
            }
        }
    }

    /**
     * 类似不需要播放动画
     */
    private fun refreshLikeView(item: DynamicsItem) {
        // Items without an id are skipped because rows are looked up by the id tag; the count uses
        // formatCompactCount, unlike the LikeChangeEvent handler.
        if (TextUtils.isEmpty(item.id)) {
            return
        }
        val header = recyclerView?.findViewWithTag<View>(item.id)
        if (header != null) {
            val likeCountView = header
                .findViewById<TextView>(AppResources.IdRes.LikeCountViewId)
            val likeView = header.findViewById<ShineButton>(AppResources.IdRes.LikeButtonViewId)
            val likeBgView = header.findViewById<ImageView>(AppResources.IdRes.LikeIconViewId)
            likeCountView
                .setText(if (item.likeCnt == 0L) "点赞" else NumberFormatUtils.formatCompactCount(item.likeCnt))
            DynamicsAdapter.bindLikeState(context2, likeView, likeBgView, likeCountView, item)
        }
    }

    private fun toggleLike(item: DynamicsItem) {
        // Any isLike other than 1 counts as not liked. Example: isLike 0, likeCnt 3 becomes isLike
        // 1, likeCnt 4.
        if (item.isLike == 1) {
            item.likeCnt = item.likeCnt - 1
            item.isLike = 0
        } else {
            item.likeCnt = item.likeCnt + 1
            item.isLike = 1
        }
    }

    override fun markStarted() {
        // Every markStarted replays the deferred refresh or follow event.
        super.markStarted()
        refreshOnResume()
    }

    private fun refreshOnResume() {
        // A pending refresh wins and drops the stored follow event; otherwise the stored event is
        // replayed with its kugouId as the user and its id as the follow state. Each path clears
        // what it used.
        if (pendingRefresh) {
            pendingRefresh = false
            refreshList()
            followEvent = null
        } else if (followEvent != null) {
            onFollowChanged(false, followEvent!!.kugouId, followEvent!!.id)
            followEvent = null
        }
    }

    fun refreshList() {
        if (recyclerView != null) {
            // Scrolls to the top before reloading so the new first page starts in view; without a
            // page, the reload does nothing.
            recyclerView?.scrollToPosition(0)
        }
        dynamicsPage?.loadData(true)//刷新列表
    }

    override fun isDesignDialog(): Boolean {
        return true
    }

    /**
     * Lazy, built with mActivity on first use; destroy touches it, so it is created there if
     * nothing used it before.
     */
    private val photoDelegate: ImageSaveDelegate by lazy { ImageSaveDelegate(mActivity, pageSize) }

    /**
     * One adapter shared by the list, the page loader and every event handler; this delegate is
     * its action listener.
     */
    private val dynamicsAdapter: DynamicsAdapter4 by lazy { DynamicsAdapter4(pageSize, this) }
    fun getDynamicsAdapter2() = dynamicsAdapter

    override fun destroy() {
        super.destroy()
        photoDelegate.markDestroyed()
    }


    /**
     * 列表加载类
     */
    inner class DynamicsPage(activity: Activity?) : ListPageBase(activity) {
        /** Set from the hasNext of the last answer: the server says whether a page follows. */
        private var serverHasNext = false

        /**
         * False until the first successful answer; failures leave the previous value.
         */
        override fun hasMore(): Boolean = serverHasNext

        override fun isDataEmpty(): Boolean {
            // Emptiness is judged by the adapter's item count, not by the last answer.
            return getDynamicsAdapter2().getItemCount() == 0
        }

        override fun requestPage(page: PageRequest) {
            // Only the page number of the request is used.
            loadNextPage(page.page)
        }

        private fun loadNextPage(pageNum: Int) {
            /**
             * 注意防连刷逻辑
             */
            if (loadingMore) {
                // loadingMore belongs to the outer delegate and is cleared in onFinish; a request
                // made while one is running is dropped, including a refresh.
                return
            }
            loadingMore = true
            // The last loaded item is the cursor for the next page. Its id becomes lastId. Its
            // addTime is sent only when positive: for example, addTime 12345 is sent as "12345",
            // and 0 leaves lastAddTime as "". A first-page request sends no cursor.
            val item = if (pageNum <= 1) null else getDynamicsAdapter2().getItem(getDynamicsAdapter2().getItemCount() - 1)
            var lastId: String? = ""
            var lastAddTime = ""
            if (item != null) {
                lastId = item.id
                lastAddTime = ""
                if (item.addTime > 0) {
                    lastAddTime = item.addTime.toString()
                }
            }
            val callback: ResponseCallback<DynamicsDetailEntity?> = object : ResponseCallback<DynamicsDetailEntity?>() {
                override fun onSuccess(data: DynamicsDetailEntity?) {
                    // Answers arriving after the host is invalid are dropped, leaving the list and
                    // flags unchanged.
                    if (isHostInvalid()) {
                        return
                    }
                    detailEntity = data
                    getDynamicsAdapter2().setData(data)//设置数据
                    var hasNext = false
                    // Only hasNext equal to 1 means another page; 0 or any other value ends
                    // paging.
                    if (data != null && data.hasNext == 1) {
                        hasNext = true
                    }
                    if (data != null) {
                        // The top-level starInfo is used when its kugouId is positive; otherwise
                        // the first item carrying a starInfo is used, and with none the current
                        // star info stays.
                        if (data?.starInfo == null || data.starInfo!!.kugouId <= 0) {

                            val starItem = data.list.firstOrNull { it?.starInfo != null }
                            starItem?.let {
                                setStarInfo(it.starInfo)
                            }
                        } else {
                            setStarInfo(data.starInfo)
                        }
                    }
                    serverHasNext = hasNext
                    // The item count of this answer is reported, 0 when the answer or its list is
                    // null.
                    onLoadSuccess(data?.list?.size ?: 0, isFromCache, System.currentTimeMillis())
                }

                override fun onFail(errCode: Int, msg: String?) {
                    if (isHostInvalid()) {
                        return
                    }
                    onLoadFail(isFromCache, errCode, msg)
                }

                override fun onNetworkError() {
                    if (isHostInvalid()) {
                        return
                    }
                    // A network error shows a toast and the page's network-error state; onFail
                    // instead passes the code and message to onLoadFail.
                    FxToast.show(activity, "网络似乎不太好哦", 0, 0)
                    showNetworkError()
                }

                override fun onFinish() {
                    // The guard is lifted here rather than in the outcome handlers, so a new load
                    // can start only after the callback reports the request finished.
                    loadingMore = false
                }
            }

            // The request sends the common params plus lastId, the star id, the current user id,
            // lastAddTime and pageNum.
            val client = HttpClientFactory.newDefaultClient()
                .url("https://service.example/platform_business_service/star_dynamic/v3/queryPrivateDynamicList")
                .configKey(DynamicApi.privateDynamicListKey)
                .params(ProtocolConstant.getCommonParams())
                .addParam("lastId", lastId)
                .addParam("starKugouId", starKugouId)
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("lastAddTime", lastAddTime)
                .addParam("pageNum", pageNum)
                .build()
            client.execute(callback)
        }
    }
}
