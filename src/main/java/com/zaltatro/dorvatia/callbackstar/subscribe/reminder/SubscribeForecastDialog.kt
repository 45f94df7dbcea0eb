/*
 * Shows a bottom dialog that lists a star's upcoming live forecasts, where the user can book or
 * cancel each entry and open the page of people who booked it. show() requires login, builds the
 * views and the dialog once, then on every call re-themes them, binds the star's logo and name and
 * reloads the first page through ForecastPager. The pager fills forecastList, the same list
 * reference given to ForecastListAdapter, and every change to that list is followed by
 * notifyDataSetChanged. Clicks go through ForecastItemClickHandler, which calls the server, flips
 * the item's isAppoint, refetches its booker avatars via refreshFansList and tells the listener.
 * onEventMainThread applies an AppointInfo's booking state to the list in the same way.
 */
package com.zaltatro.dorvatia.callbackstar.subscribe.reminder

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastListEntity
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastListEntity.LiveForecastEntity
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi
import com.zaltatro.dorvatia.callbackstar.entity.SubscribeStarFansListEntity
import com.zaltatro.dorvatia.callbackstar.model.AppointInfo
import com.zaltatro.dorvatia.callbackstar.subscribe.adapter.ForecastListAdapter
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.AgendaManager
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches

/**
 * The nightMode constructor flag only permits the night theme; applyTheme also needs
 * NightModeManager to report night mode before it uses the night colours.
 */
class SubscribeForecastDialog(activity: Activity, host: LiveRoomHost?, nightMode: Boolean) : DialogMediaDelegate(activity, host) {
    /**
     * Called only after a server call succeeds, with operation 1 after booking and 2 after
     * cancelling.
     */
    private var listener: AppointChangeListener? = null
    private var starImage: ImageView? = null
    private var titleView: TextView? = null
    private var timeView: TextView? = null
    private var closeButton: ImageView? = null
    private var divider: View? = null
    /**
     * Both rounded drawables are built once in initViews, and applyTheme sets one of them as
     * closeButton's background.
     */
    private var normalBackground: GradientDrawable? = null
    private var nightBackground: GradientDrawable? = null
    private var pager: ForecastPager? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ForecastListAdapter? = null
    /**
     * starId, roomId, sourceType and starName are overwritten on each show(), so the pager
     * requests, click handlers and statistics always use the values from the most recent call.
     */
    private var starId: Long = 0
    private var roomId: Long = 0
    private var nightMode = false
    private var sourceType = 0
    /**
     * Only changed in place (clear, addAll, field updates) by the pager and the booking handlers;
     * this same reference is passed to the adapter's constructor in initViews.
     */
    private var forecastList: MutableList<LiveForecastEntity?>? = ArrayList<LiveForecastEntity?>()
    private var starName = ""
    private var contentView: View? = null

    /**
     * Copies the constructor flag into the field, because the constructor parameter is not a
     * property.
     */
    init {
        this.nightMode = nightMode
    }

    fun getListener(): AppointChangeListener? {
        return listener
    }

    fun setListener(callback: AppointChangeListener) {
        this.listener = callback
    }

    override fun destroy() {
        super.destroy()
    }

    /**
     * Stays null until the first successful show() has run initViews.
     */
    override fun getContentView(): View? {
        return this.contentView
    }

    /**
     * If the user is not logged in, this opens login and returns without storing any arguments or
     * showing anything. Views and the dialog are built only while dialog is null, so later calls
     * reuse them but still re-theme, rebind and reload the list.
     */
    fun show(starId: Long, roomId: Long, starName: String, starLogo: String, sourceType: Int) {
        if (!GlobalUser.isLogin()) {
            AppFacade.startLogin(mActivity)
            return
        }
        this.starId = starId
        this.roomId = roomId
        this.sourceType = sourceType
        this.starName = starName
        if (dialog == null) {
            initViews()
            // initViews runs just before this, so contentView is already inflated when the dialog
            // is created; the dialog is 450 dp tall and anchored to the bottom.
            dialog = createGravityDialogWithType(
                -1,
                DisplayUtils.dpToPx(activity, 450f),
                Gravity.BOTTOM,
                true,
                false,
                AppResources.ResourceIds.ResStyle.m
            )
        }
        // Runs on every show, not only on the first build, so the colours follow
        // NightModeManager's state at the time the dialog opens.
        applyTheme()
        bindStarInfo(starLogo, starName)
        // Resets the scroll position so that a reopened dialog starts at the first forecast.
        if (recyclerView != null) {
            recyclerView!!.scrollToPosition(0)
        }
        if (dialog != null) {
            dialog.show()
        }
        StatisticsEvents.onEvent(mActivity, "fx_yugao_list_show", this.starId.toString())
    }

    /**
     * Builds the pager, the list and the header views only if inflation returned a view; if it did
     * not, every view field stays null and the null checks elsewhere skip them.
     */
    private fun initViews() {
        this.contentView = LayoutInflater.from(this.context).inflate(AppResources.ResourceIds.LayoutRes.iz, null as ViewGroup?, false)
        if (this.contentView != null) {
            this.pager = ForecastPager(mActivity)
            // The same id is used as both the status root and the empty view, and the empty state
            // is given its first line of text.
            pager!!.setStatusRootId(AppResources.ResourceIds.IdRes.oV)
            pager!!.setEmptyViewId(AppResources.ResourceIds.IdRes.oV)
            if (pager!!.statusHelper != null) {
                pager!!.statusHelper!!.setFirstText("暂无内容")
            }
            // The pager receives the inflated view before its recyclerView is read a few lines
            // below.
            pager!!.contentView = this.contentView
            // Pull-to-refresh and the pager's own load-more are switched off; the next page is
            // requested only by LoadMoreScrollListener calling loadPage(true).
            pager!!.isRefreshEnabled = false
            pager!!.setLoadMoreEnabled(false)
            recyclerView = pager!!.recyclerView
            val manager = FixLinearLayoutManager(mActivity, 1, false)
            if (recyclerView != null) {
                recyclerView!!.setLayoutManager(manager)
            }
            adapter = ForecastListAdapter(
                activity,
                this.nightMode,
                forecastList,
                ForecastItemClickHandler()
            )
            if (recyclerView != null) {
                recyclerView!!.setAdapter(adapter)
            }
            if (recyclerView != null) {
                recyclerView!!.addItemDecoration(TopSpaceDecoration())
            }
            if (recyclerView != null) {
                // The listener gets the same layout manager so it can read the item count and the
                // last visible position.
                recyclerView!!.addOnScrollListener(LoadMoreScrollListener(manager))
            }
            this.starImage =
                contentView!!.findViewById<ImageView>(AppResources.ResourceIds.IdRes.alD)
            this.titleView =
                contentView!!.findViewById<TextView>(AppResources.ResourceIds.IdRes.alF)
            this.timeView =
                contentView!!.findViewById<TextView>(AppResources.ResourceIds.IdRes.alC)
            this.closeButton =
                contentView!!.findViewById<ImageView>(AppResources.ResourceIds.IdRes.alB)
            if (closeButton != null) {
                // Closing only dismisses the dialog; fields, views and list contents are kept for
                // the next show().
                closeButton!!.setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(view: View) {
                        if (dialog != null) {
                            dialog.dismiss()
                        }
                    }
                })
            }
            this.divider = contentView!!.findViewById(AppResources.ResourceIds.IdRes.alE)
            // The two drawables share an 11 dp corner radius and differ only in colour.
            this.normalBackground = GradientDrawable()
            normalBackground!!.setCornerRadius(DisplayUtils.dpToPx(mActivity, 11f).toFloat())
            normalBackground!!.setColor(
                ContextCompat.getColor(
                    mActivity,
                    AppResources.ResourceIds.ColorIds.g
                )
            )
            this.nightBackground = GradientDrawable()
            nightBackground!!.setCornerRadius(DisplayUtils.dpToPx(mActivity, 11f).toFloat())
            nightBackground!!.setColor(
                ContextCompat.getColor(
                    mActivity,
                    AppResources.ResourceIds.ColorIds.h
                )
            )
        }
    }

    /**
     * Picks the night colours only when both the constructor flag and NightModeManager say night;
     * otherwise the day colours. Title and time text always share one colour, and the close button
     * gets a tint plus the matching rounded background.
     */
    private fun applyTheme() {
        if (this.nightMode && NightModeManager.getInstance().isNightMode) {
            if (contentView != null) {
                contentView!!.setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        AppResources.ResourceIds.ColorIds.bT
                    )
                )
            }
            if (this.titleView != null) {
                this.titleView!!.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        AppResources.ResourceIds.ColorIds.iw
                    )
                )
            }
            if (this.timeView != null) {
                this.timeView!!.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        AppResources.ResourceIds.ColorIds.iw
                    )
                )
            }
            if (divider != null) {
                divider!!.setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        AppResources.ResourceIds.ColorIds.ix
                    )
                )
            }
            if (closeButton != null) {
                closeButton!!.setColorFilter(
                    ContextCompat.getColor(
                        mActivity,
                        AppResources.ResourceIds.ColorIds.cR
                    )
                )
            }
            if (closeButton != null) {
                closeButton!!.setBackground(nightBackground)
            }
        } else {
            if (contentView != null) {
                contentView!!.setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        AppResources.ResourceIds.ColorIds.al
                    )
                )
            }
            if (this.titleView != null) {
                this.titleView!!.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        AppResources.ResourceIds.ColorIds.bN
                    )
                )
            }
            if (this.timeView != null) {
                this.timeView!!.setTextColor(
                    ContextCompat.getColor(
                        mActivity,
                        AppResources.ResourceIds.ColorIds.bN
                    )
                )
            }
            if (divider != null) {
                divider!!.setBackgroundColor(
                    ContextCompat.getColor(
                        mActivity,
                        AppResources.ResourceIds.ColorIds.bM
                    )
                )
            }
            if (closeButton != null) {
                closeButton!!.setColorFilter(
                    ContextCompat.getColor(
                        mActivity,
                        AppResources.ResourceIds.ColorIds.N
                    )
                )
            }
            if (closeButton != null) {
                closeButton!!.setBackground(normalBackground)
            }
        }
    }

    /**
     * An empty or null logo skips the image load, so starImage keeps whatever it showed before.
     * pager.refresh(true) then reloads the forecast list from the first page.
     */
    private fun bindStarInfo(starLogo: String?, starName: String?) {
        if (!TextUtils.isEmpty(starLogo)) {
            ImageLoader.with(this.context).buildRequest(starLogo).circle()
                .placeholder(AppResources.ResourceIds.ColorIds.it)
                .error(AppResources.ResourceIds.DrawableRes.en).into(this.starImage)
        }
        if (this.titleView != null) {
            this.titleView!!.setText(starName)
        }
        if (pager != null) {
            pager!!.refresh(true)
        }
    }

    /**
     * Fetches the bookers of one forecast and copies their total and avatars into the matching
     * list entry. Failures and network errors are ignored, so the entry keeps its previous count
     * and avatars.
     */
    fun refreshFansList(starId: Long, appointId: String, dataType: Int) {
        CallbackStarApi.fetchAppointList(
            starId,
            appointId,
            dataType,
            object : NetworkCallbacks.ObjectCallback<SubscribeStarFansListEntity>() {
                public override fun onSuccess(response: SubscribeStarFansListEntity?) {
                    updateFans(response)
                }

                public override fun onFail(errorCode: Int?, message: String?) {
                }

                public override fun onNetworkError() {
                }

                private fun updateFans(data: SubscribeStarFansListEntity?) {
                    if (data == null) {
                        return
                    }
                    // Only the first entry whose appointId matches is updated; the loop returns
                    // right after the adapter is notified. For example, a response with total 12
                    // and three fans sets totalAppointNum to 12 and replaces the avatar list with
                    // those three logos.
                    if (forecastList != null) {
                        var item: LiveForecastEntity?
                        val it: MutableIterator<LiveForecastEntity?> = forecastList!!.iterator()
                        while (it.hasNext()) {
                            item = it.next()
                            if (item!!.appointId.equals(appointId)) {
                                item.totalAppointNum = data.total
                                item.appointUserLogoList.clear()
                                if (data.list != null) {
                                    for (fan: SubscribeStarFansListEntity.SubscribeStarFansSingleEntity in data.list) {
                                        item.appointUserLogoList.add(fan.userLogo)
                                    }
                                }
                                if (adapter != null) {
                                    adapter!!.notifyDataSetChanged()
                                }
                                return
                            }
                        }
                    }
                }
            })
    }

    /**
     * Finds the first non-null entry with the same appointId, sets its isAppoint from the event,
     * redraws, and refetches its bookers using that entry's dataType. If no entry matches, nothing
     * changes.
     */
    fun onEventMainThread(appointInfo: AppointInfo?) {
        if (appointInfo == null || forecastList == null) {
            return
        }
        var item: LiveForecastEntity?
        val it: MutableIterator<LiveForecastEntity?> = forecastList!!.iterator()
        while (it.hasNext()) {
            item = it.next()
            if (item != null && item.appointId.equals(appointInfo.appointId)) {
                item.isAppoint = appointInfo.isAppoint
                if (this.adapter != null) {
                    this.adapter!!.notifyDataSetChanged()
                }
                refreshFansList(starId, appointInfo.appointId, item.dataType)
                return
            }
        }
    }

    fun onDestroy() {
    }

    /**
     * operation is 1 after a booking and 2 after a cancellation, matching the codes sent to
     * saveLiveAppoint.
     */
    interface AppointChangeListener {
        fun onAppointChanged(starId: Long, entity: LiveForecastEntity?, operation: Int)
    }

    /**
     * Adds a 15 dp top gap above the item at adapter position 0 only, so the first forecast sits
     * lower than the rest.
     */
    class TopSpaceDecoration : RecyclerView.ItemDecoration() {
        public override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildPosition(view) == 0) {
                outRect.top = DisplayUtils.dpToPx(parent.context, 15f)
            }
        }
    }

    /**
     * Handles the adapter's callbacks; each one also records a statistics event whose last
     * argument is 1 for book, 2 for cancel and 3 for opening the bookers page.
     */
    private inner class ForecastItemClickHandler : ForecastListAdapter.ItemActionListener {
        public override fun onAppointClick(entity: LiveForecastEntity?) {
            if (entity == null) {
                return
            }
            // An already booked entry sends a cancel request (code 2); any other entry sends a
            // booking request (code 1).
            if (entity.isAppointed()) {
                StatisticsEvents.onEvent(
                    mActivity,
                    "fx_yugao_list_click",
                    starId.toString(),
                    SubscribeSwitches.buildAppointJsonWithFo(entity.appointId, sourceType),
                    2.toString()
                )
                CallbackStarApi.saveLiveAppoint(
                    starId,
                    2,
                    entity.appointId, entity.dataType, object : NetworkCallbacks.BaseStringCallback() {
                        // Late responses are ignored once the activity is unavailable, so no toast
                        // or view update reaches a finished screen.
                        public override fun onSuccess(response: String?) {
                            if (this@SubscribeForecastDialog.isActivityUnavailable()) {
                                return
                            }
                            FxToast.show(mActivity, "已取消预约", 1)
                            if (mActivity != null) {
                                // Passes AgendaManager the key built from starId and appointId for
                                // this forecast.
                                AgendaManager.getInstance().openAgendaEvent(
                                    mActivity,
                                    SubscribeSwitches.buildAppointKey(starId, entity.appointId)
                                )
                            }
                            // The local state changes only after the server confirms, so a failed
                            // cancel leaves the entry shown as booked.
                            entity.isAppoint = 0
                            if (adapter != null) {
                                adapter!!.notifyDataSetChanged()
                            }
                            refreshFansList(starId, entity.appointId, entity.dataType)
                            if (listener != null) {
                                listener!!.onAppointChanged(starId, entity, 2)
                            }
                        }

                        public override fun onFail(errorCode: Int?, message: String?) {
                            if (this@SubscribeForecastDialog.isActivityUnavailable()) {
                                return
                            }
                            if (TextUtils.isEmpty(message)) {
                                FxToast.show(mActivity, "取消预约失败!", 1)
                            } else {
                                FxToast.show(mActivity, message, 1)
                            }
                        }

                        // Reuses onFail with an empty message, so the default failure toast is
                        // shown.
                        public override fun onNetworkError() {
                            this.onFail(-1, "")
                        }
                    })
            } else {
                StatisticsEvents.onEvent(
                    mActivity,
                    "fx_yugao_list_click",
                    starId.toString(),
                    SubscribeSwitches.buildAppointJsonWithFo(entity.appointId, sourceType),
                    1.toString()
                )
                CallbackStarApi.saveLiveAppoint(
                    starId,
                    1,
                    entity.appointId, entity.dataType, object : NetworkCallbacks.BaseStringCallback() {
                        public override fun onSuccess(response: String?) {
                            if (this@SubscribeForecastDialog.isActivityUnavailable()) {
                                return
                            }
                            // The forecast's start and end times are multiplied by 1000 before
                            // being passed on; for example, 3600 becomes 3,600,000.
                            val agendaInfo: AgendaManager.AgendaInfo = SubscribeSwitches.buildAgendaInfo(
                                mActivity,
                                entity.timeText,
                                entity.content,
                                (entity.startTime * 1000L),
                                (entity.endTime * 1000L),
                                entity.noticeTime,
                                starId,
                                entity.appointId
                            )
                            val result: Boolean =
                                ScheduleDialog().showBookDialog(mActivity, agendaInfo)
                            // The success toast appears only when showBookDialog returns false.
                            if (!result) {
                                FxToast.show(mActivity, "预约成功", 1)
                            }
                            // As with cancelling, the entry is marked booked only after the server
                            // succeeds, then its bookers are refetched and the listener is told.
                            entity.isAppoint = 1
                            if (adapter != null) {
                                adapter!!.notifyDataSetChanged()
                            }
                            refreshFansList(starId, entity.appointId, entity.dataType)
                            if (listener != null) {
                                listener!!.onAppointChanged(starId, entity, 1)
                            }
                        }

                        public override fun onFail(errorCode: Int?, message: String?) {
                            if (this@SubscribeForecastDialog.isActivityUnavailable()) {
                                return
                            }
                            if (TextUtils.isEmpty(message)) {
                                FxToast.show(mActivity, "预约失败", 1)
                            } else {
                                FxToast.show(mActivity, message, 1)
                            }
                        }

                        public override fun onNetworkError() {
                            this.onFail(-1, "")
                        }
                    })
            }
        }

        /**
         * Maps sourceType to the page type: TYPE_NORMAL (1) gives 4, TYPE_ROOM (2) or TYPE_REPLAY
         * (3) gives 6, and any other value stays -1.
         */
        public override fun onAppointCountClick(entity: LiveForecastEntity?) {
            if (entity == null) {
                return
            }
            var type: Int = -1
            if (sourceType == getTypeNormal()) {
                type = 4
            } else if (sourceType == getTypeReplay() || sourceType == getTypeRoom()) {
                type = 6
            }
            CallbackStarApi.showBookLivePage(
                mActivity,
                starId,
                roomId,
                entity.appointId,
                type, entity.dataType
            )
            StatisticsEvents.onEvent(
                mActivity,
                "fx_yugao_list_click",
                starId.toString(),
                SubscribeSwitches.buildAppointJsonWithFo(entity.appointId, sourceType),
                3.toString()
            )
        }
    }

    /**
     * Loads forecast pages for the current starId into forecastList; it is built with 10 passed to
     * ListPageBase.
     */
    inner class ForecastPager(activity: Activity?) :
        ListPageBase(activity, 10) {
        /** What the last page answered in hasNext; decides whether LoadMoreScrollListener may load on. */
        private var hasNextPage = false

        /**
         * False until the first response arrives, and afterwards whatever that page reported.
         */
        override fun hasMore(): Boolean {
            return hasNextPage
        }

        /**
         * hasNextPage is set first, so hasMore already reflects this page when onLoadSuccess runs.
         * The count passed is the whole list size, not this page's size, and a null list counts as
         * 0.
         */
        fun finishLoad(isFromCache: Boolean, lastUpdateTime: Long, hasNext: Boolean) {
            hasNextPage = hasNext
            onLoadSuccess(forecastList?.size ?: 0, isFromCache, lastUpdateTime)
        }

        /**
         * Requests the page at page.pageIndex for the current starId, always with 0 as the third
         * argument.
         */
        protected override fun requestPage(page: ListPageBase.PageRequest) {
            LiveForecastRequest.getForecastList(
                page.pageIndex, starId, 0,
                object : NetworkCallbacks.ObjectCallback<LiveForecastListEntity>() {
                    public override fun onSuccess(response: LiveForecastListEntity?) {
                        onForecastLoaded(response)
                    }

                    public override fun onFail(errorCode: Int?, message: String?) {
                        // A pager whose host is gone ignores late responses.
                        if (!this@ForecastPager.isHostAlive()) {
                            return
                        }
                        // pager is the outer field that points at the instance created in
                        // initViews.
                        if (pager != null) {
                            pager!!.onLoadFail(false, errorCode, message)
                        }
                    }

                    public override fun onNetworkError() {
                        if (!this@ForecastPager.isHostAlive()) {
                            return
                        }
                        if (pager != null) {
                            pager!!.showNetworkError()
                        }
                    }

                    // A null response changes nothing. A refresh clears the list before adding,
                    // while a later page appends; for example, a first page of 10 and a second
                    // page of 4 leave 14 entries, and finishLoad reports 14. Only hasNext == 1
                    // allows further pages.
                    fun onForecastLoaded(response: LiveForecastListEntity?) {
                        if (!this@ForecastPager.isHostAlive()) {
                            return
                        }
                        if (response != null) {
                            if (page.isRefresh) {
                                if (forecastList != null) {
                                    forecastList!!.clear()
                                }
                            }
                            if (response.list != null && !response.list.isEmpty()) {
                                if (forecastList != null) {
                                    forecastList!!.addAll(response.list)
                                }
                            }
                            if (adapter != null) {
                                adapter!!.notifyDataSetChanged()
                            }
                            if (pager != null) {
                                pager!!.finishLoad(
                                    false,
                                    this.lastUpdateTime,
                                    response.hasNext == 1
                                )
                            }
                        }
                    }
                })
        }

        /**
         * Emptiness is judged from the shared list, which holds every page loaded so far.
         */
        protected override fun isDataEmpty(): Boolean {
            return forecastList!!.isEmpty()
        }
    }

    /**
     * When the scroll state changes and the last item is visible, this asks the pager for the next
     * page, but only if canLoadMore allows it. With 10 items, a last visible position of 9 passes
     * the check (9 >= 9); an empty list (count 0) never triggers a load.
     */
    private inner class LoadMoreScrollListener(private val manager: FixLinearLayoutManager) :
        RecyclerView.OnScrollListener() {
        public override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val totalItemCount: Int = manager.getItemCount()
            val lastVisibleItem: Int = manager.findLastVisibleItemPosition()
            if (totalItemCount >= 1 && lastVisibleItem >= totalItemCount - 1 && pager != null) {
                if (pager!!.canLoadMore()) {
                    pager!!.loadPage(true)
                }
            }
        }
    }

    /**
     * Source types that are compared with sourceType in onAppointCountClick and passed into the
     * statistics data built by SubscribeSwitches.
     */
    companion object {
        private var TYPE_NORMAL: Int = 1
        private var TYPE_ROOM: Int = 2
        private var TYPE_REPLAY: Int = 3

        fun getTypeNormal(): Int {
            return TYPE_NORMAL
        }

        fun getTypeRoom(): Int {
            return TYPE_ROOM
        }

        fun getTypeReplay(): Int {
            return TYPE_REPLAY
        }
    }
}
