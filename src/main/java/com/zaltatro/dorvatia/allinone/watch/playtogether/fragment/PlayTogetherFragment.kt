/*
 * Shows a play-together page of game rooms under classify tabs: a presenter loads tabs and rooms
 * and calls back into this fragment, which updates the room-list delegate, the loading overlay,
 * paging state and the nested LoadingController. Scrolling drives exposure reports and throttled
 * load-more requests. Tab enter, exit and visibility changes drive reloads of empty lists,
 * exposure reports and list autoplay through a playlist controller taken from a host. A game code
 * stored in the square config is applied to the tab bar once data is all loaded, then cleared, and
 * square config events toggle the game entry view.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.fragment

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.ListUtils
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.FxLockableNestedScrollView
import com.zaltatro.dorvatia.allinone.watch.liveroom.widget.FxStickyNavLayout
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareBannerEntity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.delegate.MPSquareLoadingDelegate
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MPSquareConfigUpdateEvent
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MPSquareConfigManager
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.PlayCenterReporter
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.PlayTogetherAdapter
import com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.GameClassifyDelegate
import com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.PlayTogetherHeaderDelegate
import com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.PlayTogetherRoomListDelegate
import com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.RoomListDelegate
import com.zaltatro.dorvatia.allinone.watch.playtogether.event.PlayTogetherOpenEvent
import com.zaltatro.dorvatia.allinone.watch.playtogether.event.PlayTogetherUpdateEvent
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherPositionHelper
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherRoomApi
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherTracker
import com.zaltatro.dorvatia.allinone.watch.playtogether.listener.SelectListener
import com.zaltatro.dorvatia.allinone.watch.playtogether.listener.SimpleItemClickListener
import com.zaltatro.dorvatia.allinone.watch.playtogether.presenter.PlayTogetherContract
import com.zaltatro.dorvatia.allinone.watch.playtogether.presenter.PlayTogetherPresenter
import com.zaltatro.dorvatia.modul.playlist.PlaylistHost
import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController2
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView

@PageInfoAnnotation(id = 657721300)
class PlayTogetherFragment : PlayTemplateBaseFragment(), PlayTogetherContract.IView, PlayTogetherRoomApi {

    /**
     * Game entry view; its visibility follows the square config's play-game flag, rechecked on
     * view ready, on tab enter and on config update events.
     */
    private var gameEntryView: View? = null
    private var navDelegate: GameClassifyDelegate? = null
    private var loadingView: MPSquareLoadingDelegate? = null
    private var stickyNavLayout: FxStickyNavLayout? = null
    private var scrollView: FxLockableNestedScrollView? = null
    /**
     * Playlist autoplay controller, looked up in onActivityCreated; it stays null when list
     * autoplay is disabled or no host provides one, which turns every playback call into a no-op.
     */
    private var playlistController: ListVideoPlayController2? = null
    // Set once the pending game tab from the square config has been checked
    private var pendingNavChecked = false
    private var presenter: PlayTogetherContract.IPresenter? = null
    /**
     * Time in milliseconds of the last scroll-triggered loadMore; a new request needs more than
     * 800 ms to have passed since then.
     */
    private var lastLoadMoreTime = 0L
    private var playTogetherDelegate: PlayTogetherRoomListDelegate? = null
    private var loadingController: LoadingController? = null
    private var tabDelegate: PlayTogetherHeaderDelegate? = null
    private val logTag: String = "PlayTogetherFragment"
    /**
     * Category passed to both the presenter and the adapter when they are created.
     */
    private var currentCategory = "ALL_GAME"
    /**
     * Whether more pages may exist; the scroll listener requests loadMore only while this is true.
     * It is written through updateHasMore and set back to true when another game is selected.
     */
    private var hasMore = true
    private val itemClickListener: PlayTogetherAdapter.ItemClickListener = object : SimpleItemClickListener() {

        // Only positions 1 and 2 act, and only once a LoadingController exists. When the presenter
        // holds no game rooms yet, the list is cleared and the loading overlay shown before
        // everything is reloaded.
        override fun onMoreClick(position: Int) {
            if (!ClickThrottle.canClick()) {
                return
            }
            when (position) {
                1, 2 -> {
                    if (loadingController != null) {
                        val bc = presenter
                        if (bc != null && ListUtils.isEmpty(bc.getGameRoomList())) {
                            getRoomListDelegate().clearData()
                            loadingView?.show()
                        }
                        val bc2 = presenter
                        if (bc2 != null) {
                            bc2.reloadAll(true)
                        }
                    }
                }
                else -> return
            }
        }

        // Ignored when throttled or when there is no context; otherwise opens the banner link
        // through the router and reports the click with the same link.
        override fun onBannerClick(data: MPSquareBannerEntity, position: Int) {
            if (!ClickThrottle.canClick() || context == null) {
                return
            }
            val link = data.link
            DorvatiaRouter.openLink(context, if (TextUtils.isEmpty(link)) "" else link)
            PlayTogetherTracker.onPlayMallEnterClickEvent(context, link)
        }
    }

    /**
     * Both properties expose fragment state to the room API: the lazily built room-list delegate
     * and the current host activity.
     */
    override val delegate: RoomListDelegate
        get() = getRoomListDelegate()

    override val mActivity: Activity?
        get() = hostActivity()

    override fun getLayoutId(): Int = R.layout.fx_play_together_fragment

    override fun onViewReady(savedInstanceState: Bundle?, view: View?) {
        super.onViewReady(savedInstanceState, view)
        // Builds the room-list delegate on first use and hands it the list view.
        getRoomListDelegate().setRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // On every scroll-state change with a non-empty adapter, this works out the visible
            // room range, may trigger paging, then reports exposure.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (adapter != null && adapter.itemCount != 0) {
                    val totalItemCount = layoutManager.itemCount
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // Adapter positions are mapped to room indexes through the helper and clamped
                    // at 0, so a -1 "nothing visible" position or any negative result becomes 0.
                    val beginExposurePosition = PlayTogetherPositionHelper.toRoomIndex(adapter.getDataList(), firstVisibleItemPosition).coerceAtLeast(0)
                    val endExposurePosition = PlayTogetherPositionHelper.toRoomIndex(adapter.getDataList(), lastVisibleItemPosition).coerceAtLeast(0)
                    var loadMoreExposure = true
                    val bc = presenter
                    // Loads more only when rooms exist, the last item is visible, a
                    // LoadingController exists, more pages may remain and over 800 ms have passed
                    // since the previous request. For example, with 20 items and last visible
                    // position 19 the end is reached, but a request 500 ms after the last one is
                    // skipped. When a page is requested, exposure is reported with
                    // loadMoreExposure false.
                    if (bc != null && !ListUtils.isEmpty(bc.getGameRoomList()) && totalItemCount >= 1 && lastVisibleItemPosition >= totalItemCount - 1 && loadingController != null && hasMore && System.currentTimeMillis() - lastLoadMoreTime > 800) {
                        loadingController!!.requestData(false)
                        lastLoadMoreTime = System.currentTimeMillis()
                        loadMoreExposure = false
                    }
                    val bc2 = presenter
                    // The first argument is true only when scrolling has settled.
                    bc2?.reportExposure(newState == RecyclerView.SCROLL_STATE_IDLE, beginExposurePosition, endExposurePosition, loadMoreExposure)
                }
            }
        })

        val rollingEntryView = rootView.findViewById<View>(R.id.fx_play_together_game_entry)
        rollingEntryView?.setOnClickListener(GameEntryClickListener(rollingEntryView!!, this))
        gameEntryView = rollingEntryView

        val config = MPSquareConfigManager.getInstance()
        updateGameEntryVisibility(config.isPlayGameShown())

        stickyNavLayout = rootView.findViewById<FxStickyNavLayout>(R.id.fx_play_together_sticky_nav)
        stickyNavLayout?.setTopOffset(0)
        // Sticky header scroll offsets are forwarded to the classify tab bar as its slide offset;
        // the other callbacks only log or do nothing.
        stickyNavLayout?.setStickyScrollListener(object : FxStickyNavLayout.OnStickyScrollListener {
            override fun onScrollTo(x: Int, y: Int) {
                AppLog.d("QHC_hs", "scrollTo x:$x y:$y")
                navDelegate?.setSlideOffset(y)
            }

            override fun onScrollPercent(percent: Int) {
            }

            override fun onTopSlideDownEnd() {
                AppLog.d("QHC_hs", "onTopSlideDownEnd")
            }
        })
        // The outer scroll view starts locked; onRoomListLoaded unlocks it once the presenter
        // reports that everything is loaded.
        scrollView = rootView.findViewById<FxLockableNestedScrollView>(R.id.fx_play_together_scroll_view)?.apply {
            setScrollingEnabled(false)
        }
    }

    /**
     * Applies only when extraConfig exists. Bottom padding is (bottom bar height + 5dp) times 2
     * with a bottom bar, or times 1 without, minus 11dp. For example, at density 3 with a 150px
     * bar and a bottom bar: (150 + 15) * 2 - 33 = 297px. Clipping to padding is turned off so
     * items can draw into that padding.
     */
    override fun applyBottomPadding() {
        val extraConfig = extraConfig
        if (extraConfig != null) {
            val bottomOffset = resources.getDimensionPixelOffset(R.dimen.fx_bottom_bar_height) + DensityUtils.dp2px(5).toInt()
            val spaceCount = if (extraConfig.existBottomBar) 2 else 1
            recyclerView.apply {
                setPadding(DisplayUtil.dipToPx(10), paddingTop, DisplayUtil.dipToPx(10), bottomOffset * spaceCount - DensityUtils.dp2px(11).toInt())
                setClipToPadding(false)
            }
        }
    }

    /**
     * The layout manager is set up first; playback binding is skipped entirely when list autoplay
     * is disabled.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateLayoutManager()
        if (!FAConstant.isListAutoPlayEnabled()) return
        // The controller is looked up only while it is null. The activity is tried first, then
        // each ancestor fragment outward, stopping at the first PlaylistHost that returns a
        // non-null controller.
        if (playlistController == null) {
            if (activity is PlaylistHost) {
                playlistController = (activity as PlaylistHost).getPlaylistController()
            }

            if (playlistController == null) {
                var parent = parentFragment
                while (parent != null) {
                    if (parent is PlaylistHost) {
                        playlistController = (parent as PlaylistHost).getPlaylistController()
                        if (playlistController != null) {
                            break
                        }
                    }
                    parent = parent.parentFragment
                }
            }
        }

        val listView = recyclerView
        if (listView != null) {
            playlistController?.bindRecyclerView(listView)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The adapter argument is not used. A new adapter is built for currentCategory, given list
     * type 1 and the shared click listener, and handed to the room-list delegate.
     */
    override fun onAdapterCreated(adapter: PlayTogetherAdapter?) {
        this.adapter = PlayTogetherAdapter(activity, fromSource, currentCategory)
        this.adapter.setListType(1)
        this.adapter.setItemClickListener(itemClickListener)
        getRoomListDelegate().setAdapter(this.adapter)
    }

    /**
     * Builds the presenter for currentCategory with the current square config, and shares it as
     * the base data provider and with the room-list delegate.
     */
    override fun initPresenter() {
        val roomPresenter = PlayTogetherPresenter(this, currentCategory)
        val config = MPSquareConfigManager.getInstance()
        roomPresenter.setSquareConfig(config.getSquareConfig())
        presenter = roomPresenter
        dataProvider = presenter
        getRoomListDelegate().setPresenter(presenter)
    }

    /**
     * Registers, in order, the header delegate, the classify tab bar, the LoadingController and
     * the loading overlay; pageLoader is assigned only after all of them exist.
     */
    override fun initDelegates() {
        super.initDelegates()
        PlayTogetherHeaderDelegate(activity).apply {
            attachView(rootView)
            mHeaderDelegate = this
            addDelegate(this)
            tabDelegate = this
        }
        GameClassifyDelegate(activity, presenter, object : SelectListener {

            // Selecting a game resets the list before switching: it scrolls to top, clears rooms,
            // shows loading, asks the presenter to switch game and marks the list as refreshing.
            // hasMore goes back to true so that paging works for the new game.
            override fun onSelect(item: MPSquareClassifyItem?) {
                if (item != null) {
                    playTogetherDelegate?.scrollToTop()
                    playTogetherDelegate?.clearData()
                    loadingView?.show()
                    presenter?.switchGame(item.gameCode)
                    loadingController?.setRefreshing(true)
                    hasMore = true

                    val ctx = context
                    val index = item.originIndex
                    val code = item.gameCode
                    val labelType = item.labelData?.labelType
                    // Label type 2 maps to "new", 3 maps to "hot", and any other value or null
                    // maps to an empty purpose.
                    val purpose = if (labelType != null && labelType == 2) "new" else if (labelType != null && labelType == 3) "hot" else ""
                    PlayCenterReporter.onLookTabClickEvent(ctx, index, code, purpose, fromSource)
                }
            }
        }).apply {
            bindView(rootView)
            addDelegate(this)
            navDelegate = this
        }
        // The error and empty states share the status container, and tapping it reloads through
        // this controller.
        LoadingController(activity, true, true).apply {
            statusHelper.apply {
                setEmptyIconRes(-1)
                setEmptyPaddingTop(0)
                setEmptyPaddingBottom(0)
                setEmptyText("暂无房间，先去玩玩其他吧")
            }
            setEmptyViewId(R.id.fx_status_container)
            setRefreshViewId(R.id.fx_refresh_layout)
            setErrorViewId(R.id.fx_status_container)
            attachView(this@PlayTogetherFragment.rootView, getPageType())
            refreshController.setAutoStart(true)
            setRefreshInterval(300000L)
            setShowErrorToast(false)
            statusHelper.setClickListener(View.OnClickListener {
                loadingController?.reload()
            })
            loadingController = this
        }
        MPSquareLoadingDelegate(activity).apply {
            attachView(rootView)
            addDelegate(this)
            loadingView = this
        }

        // The first load starts here only when this tab is already selected; otherwise onTabEnter
        // or onVisibleChanged load it while the list is still empty.
        if (isTabSelected()) {
            loadingController?.reload()
        }
        pageLoader = loadingController
    }

    /**
     * Posting is skipped whenever ClickThrottle refuses the click.
     */
    private fun postOpenEvent() {
        if (!ClickThrottle.canClick()) {
            return
        }
        EventBus2.getDefault().post(PlayTogetherOpenEvent())
    }

    /**
     * Called by GameEntryClickListener; it posts the same throttled open event.
     */
    internal fun postRefreshEvent() {
        postOpenEvent()
    }

    private fun updateGameEntryVisibility(visible: Boolean) {
        gameEntryView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Tracks a home tab click only when the tab becomes selected.
     */
    override fun setSelected(visible: Boolean) {
        super.setSelected(visible)
        if (visible) {
            PlayTogetherTracker.onHomeTabClickEvent(context, 1001)
        }
    }

    /**
     * On entering the tab, this reloads only if the list is empty and the tab has focus, and tells
     * the presenter about focus. It reports exposure with no range (-1, -1), rechecks the entry
     * visibility, restarts playback when focused, then consumes any pending game tab.
     */
    override fun onTabEnter(currentPosition: Int) {
        super.onTabEnter(currentPosition)
        loadingController?.apply {
            if (isDataEmpty() && focused) reload()
        }

        AppLog.d(logTag, "onTabEnter: $currentCategory")
        presenter?.apply {
            onVisibilityChanged(focused)
            reportExposure(true, -1, -1, focused)
            onEnter()
        }

        val config = MPSquareConfigManager.getInstance()
        updateGameEntryVisibility(config.isPlayGameShown())

        if (focused) {
            PlayTogetherTracker.trackTabExpo(context, 1001)
            playlistController?.apply {
                // A playing item is stopped before startPlay, so playback restarts rather than
                // continuing.
                if (hasPlayingItem()) stopPlay()
                startPlay()
            }
        }

        checkPendingGameNav()
        navDelegate?.onShow()
    }

    private fun checkPendingGameNav() {
        // Runs only when the presenter has game tabs; a null presenter or an empty list does
        // nothing.
        if (presenter?.gameNavData?.isNotEmpty() == true) jumpToPendingGame()
    }

    // Selects the game tab that the square config asks to open, then clears it
    private fun jumpToPendingGame() {
        val config = MPSquareConfigManager.getInstance()
        // An empty code becomes null, so nothing is selected and the stored code is left as is.
        val content = config.getGameCode().ifEmpty { null }
        if (content != null) {
            val navBar = navDelegate
            navBar?.selectGame(content)
            // Clearing the code makes each pending code apply only once, even if this runs again
            // later.
            MPSquareConfigManager.getInstance().setGameCode("")
        }
    }

    /**
     * Tells the presenter and the tab bar that the tab was left; playback is not stopped here.
     */
    override fun onTabExit(currentPosition: Int) {
        super.onTabExit(currentPosition)
        presenter?.onExit()
        AppLog.d(logTag, "onTabExit: $currentCategory")
        navDelegate?.onHide()
    }

    /**
     * Ignored in landscape. In portrait the layout manager and decorations are rebuilt and the
     * whole list is rebound. Playback then resumes after a post on the list, if the tab is
     * selected and not in the background.
     */
    override fun onFoldStateChanged() {
        if (DisplayUtils.isPortrait()) {
            updateLayoutManager()
            updateItemDecoration()
            adapter?.apply {
                setData(dataList)
                notifyDataSetChanged()
            }

            if (isTabSelected() && !inBackground) {
                if (recyclerView != null) {
                    recyclerView.post(Runnable {
                        playlistController?.resumePlay()
                    })
                }
            }
            navDelegate?.refreshLayout()
        }
    }

    /**
     * Built lazily on the first call with whatever adapter and presenter exist at that moment.
     * onAdapterCreated and initPresenter set them again later, so every caller shares this one
     * instance.
     */
    protected fun getRoomListDelegate(): PlayTogetherRoomListDelegate {
        if (playTogetherDelegate == null) {
            PlayTogetherRoomListDelegate().apply {
                setAdapter(adapter)
                setPresenter(presenter)
                playTogetherDelegate = this
                setRefreshDelegate(this)
            }
        }
        return playTogetherDelegate!!
    }

    /**
     * An empty room list marks paging as finished; otherwise the footer is hidden. The load
     * finishes and the outer scroll view unlocks only when the presenter reports that everything
     * is loaded.
     */
    override fun onRoomListLoaded(isRefresh: Boolean, rooms: List<MPSquareGameRoom>?) {
        loadingView?.hide()
        if (presenter == null) return

        if (ListUtils.isEmpty(presenter?.getGameRoomList())) updateHasMore(true)
        else getRoomListDelegate().setFooterVisible(false)

        if (presenter?.isAllLoaded() == true && loadingController != null) {
            onLoadFinished(isRefresh, true, -1)
            scrollView?.setScrollingEnabled(true)
        }
    }

    /**
     * Keeps the fragment flag and the delegate's flag in step; noMore true stops further loadMore
     * requests from scrolling.
     */
    private fun updateHasMore(noMore: Boolean) {
        hasMore = !noMore
        getRoomListDelegate().setHasMore(hasMore)
    }

    /**
     * Error 600001 shows a network toast even when the list is empty, unlike onMoreRoomsFailed.
     * The delegate is told whether any rooms are held, then the load ends as failed with the code.
     */
    override fun onRoomListFailed(code: Int, message: String?) {
        AppLog.d(logTag, "code = $code, msg = $message")
        loadingView?.hide()
        if (code == 600001 && activity != null) {
            FxToast.showToast(activity, "网络似乎不太好哦", 0)
        }
        presenter?.let {
            getRoomListDelegate().onLoadFailed(ListUtils.isEmpty(it.getGameRoomList()), false)
        }
        onLoadFinished(false, false, code)
    }

    /**
     * rooms must not be null, because the !! throws otherwise. An empty page ends paging; any
     * other page keeps it open.
     */
    override fun onGameRoomListLoaded(isRefresh: Boolean, rooms: List<MPSquareGameRoom>?) {
        loadingView?.hide()
        if (presenter == null) return
        updateHasMore(rooms!!.isEmpty())
        onLoadFinished(isRefresh, true, -1)
    }

    /**
     * Hides the overlay and lets the base class finish first; nothing more happens until
     * pageLoader has been set in initDelegates.
     */
    override fun onLoadFinished(isRefresh: Boolean, isSucceed: Boolean, code: Int) {
        loadingView?.hide()
        super.onLoadFinished(isRefresh, isSucceed, code)
        if (pageLoader == null) return

        val basePresenter = presenter
        // Once everything is loaded, playback is stopped and restarted when there is data. The
        // first time only, a pending game tab check is queued 100 ms later on the list view.
        if (basePresenter != null && basePresenter.isAllLoaded()) {
            if (!basePresenter.isDataEmpty()) {
                refreshPlay(true)
            }

            if (!pendingNavChecked) {
                pendingNavChecked = true
                recyclerView.postDelayed({
                    checkPendingGameNav()
                }, 100)
            }
        }
    }

    /**
     * Unlike a failed first load, the toast for 600001 appears only when rooms are already shown,
     * and the overlay uses hideOnError.
     */
    override fun onMoreRoomsFailed(code: Int, message: String?) {
        loadingView?.hideOnError()
        if (code == 600001 && activity != null && !getRoomListDelegate().isDataEmpty()) {
            FxToast.showToast(activity, "网络似乎不太好哦", 0)
        }

        presenter?.let {
            getRoomListDelegate().onLoadFailed(ListUtils.isEmpty(it.getGameRoomList()), false)
        }

        onLoadFinished(false, false, code)
    }

    /**
     * When the presenter has rooms, paging state becomes hasMore = isRefresh, so isRefresh false
     * means no more pages. The exposure range is then recomputed after a post, from the visible
     * positions clamped at 0. Without rooms, the footer is hidden.
     */
    override fun onMoreRoomsLoaded(rooms: List<MPSquareGameRoom>?, isRefresh: Boolean, currentPosition: Int) {
        if (presenter == null) return
        if (!ListUtils.isEmpty(presenter?.getGameRoomList())) {
            updateHasMore(!isRefresh)
            recyclerView.post {
                if (layoutManager != null && presenter != null && adapter != null) {
                    val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
                    val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
                    val start = PlayTogetherPositionHelper.toRoomIndex(adapter.getDataList(), firstVisiblePos).coerceAtLeast(0)
                    val end = PlayTogetherPositionHelper.toRoomIndex(adapter.getDataList(), lastVisiblePos).coerceAtLeast(0)
                    presenter!!.updateExposureRange(start, end)
                }
            }
        } else {
            getRoomListDelegate().setFooterVisible(false)
        }

        onLoadFinished(false, true, -1)
    }

    /**
     * The presenter is destroyed before the base class teardown; afterwards the header delegate is
     * released and the adapter's click listener is dropped.
     */
    override fun onDestroy() {
        presenter?.destroy()
        super.onDestroy()
        tabDelegate?.release()
        adapter?.setItemClickListener(null)
    }

    /**
     * Counts as a successful load and fills the tab bar. 200 ms later it checks the pending game
     * tab, but only if everything is loaded.
     */
    override fun onClassifyLoaded(classify: List<MPSquareClassifyItem>?) {
        onLoadFinished(false, true, -1)
        tabDelegate?.onClassifyLoaded()
        val navBar = navDelegate
        if (navBar != null) {
            navBar.updateGames(classify)
        }

        recyclerView.postDelayed({
            presenter?.let {
                if (it.isAllLoaded()) checkPendingGameNav()
            }
        }, 200)
    }

    /**
     * code must not be null, because the !! throws otherwise.
     */
    override fun onClassifyFailed(code: Int?, message: String?) {
        onLoadFinished(false, false, code!!)
    }

    /**
     * The presenter always hears about the change. Exposure and reload-if-empty happen only when
     * the page is shown while the tab is selected, and playback stops or starts only for the
     * selected tab.
     */
    override fun onVisibleChanged(isVisible: Boolean) {
        super.onVisibleChanged(isVisible)
        presenter?.onVisibilityChanged(isVisible)
        if (isVisible && isTabSelected()) {
            presenter?.apply {
                reportExposure(true, -1, -1, focused)
            }

            loadingController?.apply {
                if (isDataEmpty()) reload()
            }
        }

        if (isTabSelected()) {
            if (!isVisible) playlistController?.stopPlay()
            else playlistController?.startPlay()
        }
    }

    fun onEventMainThread(event: PlayTogetherUpdateEvent?) {
        refreshPlay(false)
    }

    /**
     * With pause true, playback stops now and starts fresh after a post. With pause false, it is
     * reset, then resumed if an item is still playing, or started otherwise. Either way, the
     * posted step does nothing unless the fragment is focused and has a controller.
     */
    private fun refreshPlay(pause: Boolean) {
        if (pause) playlistController?.stopPlay()
        else playlistController?.resetPlay()

        if (recyclerView != null) {
            recyclerView.post {
                if (focused && playlistController != null) {
                    val controller = playlistController!!
                    if (pause) controller.startPlay()
                    else if (controller.hasPlayingItem()) controller.resumePlay()
                    else controller.startPlay()
                }
            }
        }
    }

    /**
     * Refreshes the entry visibility on config updates; ignored after the page is destroyed or for
     * a null event.
     */
    fun onEventMainThread(event: MPSquareConfigUpdateEvent?) {
        if (!isPageDestroyed() && event != null) {
            val config = MPSquareConfigManager.getInstance()
            updateGameEntryVisibility(config.isPlayGameShown())
        }
    }

    fun hostActivity(): FragmentActivity? {
        return getActivity()
    }

    /**
     * Returns an empty list when there is no adapter or list, when the tab lacks focus, or when
     * autoplay is off.
     */
    override fun getPlayableItemList(): List<PlaylistItemInfo> {
        val results = mutableListOf<PlaylistItemInfo>()
        val suppress = adapter == null || recyclerView == null || !focused || !FAConstant.isListAutoPlayEnabled()
        if (suppress) return results

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager? ?: return results
        // Only completely visible positions count. first is clamped to 0, and a last of -1 (none
        // visible) returns empty. For example, first 2 and last 4 checks positions 2, 3 and 4.
        var first = layoutManager.findFirstCompletelyVisibleItemPosition().coerceAtLeast(0)
        val last = layoutManager.findLastCompletelyVisibleItemPosition()
        if (last < 0) return results

        if (first <= last) {
            while (true) {
                val view = layoutManager.findViewByPosition(first)
                // A position qualifies only if its view is a PlaylistItemView, its view type is 0
                // and its data is a room with an id above 0.
                if (view is PlaylistItemView && adapter.getItemViewType(first) == 0) {
                    val uiData = adapter.getUiEntity(first)
                    if (uiData != null && uiData.getData() is MPSquareGameRoom) {
                        val gameRoom = uiData.getData() as MPSquareGameRoom
                        if (gameRoom.roomId > 0L) {
                            val itemPosition = first
                            results.add(PlaylistItemInfo().apply {
                                liveType = 2
                                roomId = gameRoom.roomId
                                itemView = view
                                position = itemPosition
                                autoPlay = false
                                muted = false
                            })
                        }
                    }
                }

                // The loop breaks only after handling last, so last itself is included.
                if (first == last) break
                first++
            }
        }
        return results
    }

    /**
     * Bridges the base page loader to the presenter: refresh and paging requests become a
     * presenter refresh or loadMore, each after setting the page id.
     */
    inner class LoadingController(
        activity: Activity?,
        dialog: Boolean,
        canceledOnTouchOutside: Boolean
    ) : PlayTemplateBaseFragment.PageLoader(activity, dialog, canceledOnTouchOutside) {

        public override fun requestData(refresh: Boolean) {
            val currentPresenter = presenter
            if (currentPresenter != null) {
                setPageId(this@PlayTogetherFragment.getPageType())
                if (refresh) currentPresenter.refresh()
                else currentPresenter.loadMore()
            }
        }

        /**
         * Emptiness comes from the room-list delegate, and it drives the reload decisions in
         * onTabEnter and onVisibleChanged.
         */
        public override fun isDataEmpty(): Boolean {
            return getRoomListDelegate().isDataEmpty()
        }

        /**
         * Resets paging and shows loading plus the header skeleton only for an empty list, then
         * refreshes through the presenter.
         */
        fun reload() {
            setPageId(this@PlayTogetherFragment.getPageType())
            resetLoadMore()
            if (isDataEmpty()) {
                showLoading()
                tabDelegate?.showSkeleton()
            }
            presenter?.refresh()
        }
    }
}
