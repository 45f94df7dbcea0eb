/*
 * Base fragment for team-member pages that wires up the title bar, the member list, a
 * loading/failure/empty page view and a bottom bar. onViewCreated calls initViews,
 * initScrollListener and loadData in that order, because the other two use the lateinit views that
 * initViews assigns. loadData checks the network, then creates one TeamDataLoader for this
 * fragment and the subclass's source type and passes it teamType. The show* methods switch between
 * the list and the state page. The bottom bar slides in or out with the scroll direction, and the
 * loader is unsubscribed in onDestroyView.
 */
package com.zaltatro.android.kuqun.kuqunMembers

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.zaltatro.android.common.delegate.TitleBarDelegate
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.gift.GiftAnimations
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.listener.MemberActionListener
import com.zaltatro.android.kuqun.kuqunMembers.adapter.KuqunMemberViewHolder
import com.zaltatro.android.kuqun.kuqunMembers.presenter.TeamDataLoader
import com.zaltatro.android.kuqun.kuqunMembers.util.TeamStatistics
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunRecyclerView
import com.zaltatro.android.kuqun.nameplate.BaseKuqunFragment
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView
import com.zaltatro.common.load.LoadReporter
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils

abstract class KuqunTeamBaseFragment : BaseKuqunFragment(), View.OnClickListener,
        MemberActionListener {
    /**
     * Assigned in initViews; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: KuqunRecyclerView
    lateinit var commonPageView: KuqunCommonPageView
    /**
     * Holds 0 until setupViews reads the current role; loadData passes it to the loader on every
     * call.
     */
    var teamType = 0
    /**
     * Readable from outside but set only in initViews, where it wraps the bottom bar view, not
     * list rows.
     */
    var memberAdapter: KuqunMemberViewHolder? = null
        private set
    private var bottomBar: View? = null
    /**
     * Created on the first loadData and reused afterwards, so getSourceType is read only once.
     */
    private var presenter: TeamDataLoader? = null
    override fun setupViews() {
        super.setupViews()
        titleDelegate.setTitleBarBackgroundColor(0)
        titleDelegate.getCollectButton()
                .setColorFilter(resources.getColor(KuqunResources.ColorIds.kuqun_title_icon_color))
        titleDelegate.setCollectListener(object : TitleBarDelegate.OnCollectClickListener {
            override fun onCollectClick(view: View) {
                TeamStatistics.openIntroduction(this@KuqunTeamBaseFragment)
            }
        })
        titleDelegate.setTitleBarHeight(8)
        // The role is read once here; if it changes later, teamType must be updated before
        // loadData or resetState picks it up.
        teamType = KuQunGroupMembersManager.getInstance().getCurrentRole()
    }

    override fun hasPlayingBar(): Boolean {
        return false
    }

    open fun initViews() {
        recyclerView = findViewById(KuqunResources.IdRes.kuqun_team_recycler_view) as KuqunRecyclerView
        commonPageView = findViewById(KuqunResources.IdRes.kuqun_common_page_view) as KuqunCommonPageView
        recyclerView.setLayoutManager(LinearLayoutManager(getHostContext(), LinearLayoutManager.VERTICAL, false))
        // The retry listener is this fragment, so the retry button ends up in onClick and then
        // loadData.
        commonPageView.setRetryListener(this)
        commonPageView.showLoading()
        bottomBar = findViewById(KuqunResources.IdRes.kuqun_team_bottom_bar)
        var bottomBarLayout: View? = bottomBar?.findViewById(KuqunResources.IdRes.kuqun_team_bottom_bar_content)
        bottomBarLayout?.setBackgroundColor(Color.WHITE)
        bottomBar?.setOnClickListener(this)
        memberAdapter = KuqunMemberViewHolder(this, BaseViewHolder(bottomBar))
        memberAdapter?.initLiveBackground()
    }

    open fun initScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Scroll state kept across callbacks: the pixel top of the first visible child and its
            // adapter position; touchSlop holds MIN_VALUE until it is first read.
            private var lastTop = 0
            private var lastFirstPosition = 0
            private var touchSlop = Int.MIN_VALUE
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isScrollEnabled()) {
                    return
                }
                // The touch slop is read once, lazily, from the list's own context.
                if (touchSlop == Int.MIN_VALUE) {
                    val configuration = ViewConfiguration.get(recyclerView.context)
                    touchSlop = configuration.scaledTouchSlop
                }
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstPosition = layoutManager.findFirstVisibleItemPosition()
                // While the first item stays the same, direction comes from its pixel top. For
                // example, with a slop of 16, a top going from -40 to -70 differs by 30, and the
                // content moved up, so the bar hides; going from -40 to -50 differs by only 10 and
                // changes nothing.
                if (isSameFirstPosition(firstPosition)) {
                    val currentTop = firstChildTop(recyclerView)
                    if (Math.abs(lastTop - currentTop) > touchSlop) {
                        if (lastTop > currentTop) {
                            hideBottomBarAnimated()
                        } else {
                            showBottomBarAnimated()
                        }
                    }
                    // The baseline moves on every call, so a slow scroll made of steps each below
                    // the slop never toggles the bar.
                    lastTop = currentTop
                } else {
                    // When the first visible item changes, the position decides: a higher index
                    // means scrolling toward the end, so the bar hides. The pixel baseline then
                    // resets for the new item.
                    if (firstPosition > lastFirstPosition) {
                        hideBottomBarAnimated()
                    } else {
                        showBottomBarAnimated()
                    }
                    lastTop = firstChildTop(recyclerView)
                    lastFirstPosition = firstPosition
                }
            }

            private fun isSameFirstPosition(firstPosition: Int): Boolean {
                return firstPosition == lastFirstPosition
            }

            private fun firstChildTop(recyclerView: RecyclerView): Int {
                // An empty list reports 0 as its top.
                return if (recyclerView.getChildAt(0) == null) {
                    0
                } else {
                    recyclerView.getChildAt(0).top
                }
            }
        })
    }

    override fun loadData() {
        // When offline, this shows the failure page and never creates or calls the loader.
        if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
            showNetworkError()
            return
        }
        showLoading()
        if (presenter == null) {
            presenter = TeamDataLoader(this, getSourceType())
        }
        // Every call, including retries and resetState, goes to the same loader with the current
        // teamType.
        presenter?.onRoleChanged(teamType)
    }

    /** Loads the page again from the start, for the current teamType. */
    open fun resetState() {
        loadData()
    }

    open fun showLoading() {
        commonPageView.showLoadingView()
        recyclerView.visibility = View.GONE
        // The loading, failure and empty states all hide the list and the bottom bar.
        setBottomBarVisible(false)
    }

    open fun showNetworkError() {
        commonPageView.showFailure()
        // On the failure path the reporter is finished, while the empty and content paths start
        // it.
        LoadReporter.newBuilder().withHost(commonPageView.failureView).build().finish()
        recyclerView.visibility = View.GONE
        setBottomBarVisible(false)
    }

    open fun showEmpty() {
        commonPageView.showEmptyWithImage()
        LoadReporter.newBuilder().withHost(commonPageView.failureView).build().start()
        recyclerView.visibility = View.GONE
        setBottomBarVisible(false)
    }

    /**
     * The bottom bar is not touched here, so after showLoading it stays hidden until
     * setBottomBarVisible(true) or an upward scroll shows it.
     */
    open fun showContent() {
        recyclerView.visibility = View.VISIBLE
        commonPageView.visibility = View.GONE
        LoadReporter.newBuilder().withHost(commonPageView.failureView).build().start()
    }

    /**
     * Fits 60dp rows into the screen height minus the action bar and 8dp, with or without 70dp
     * left for the bottom bar, using integer division. At a density where 1dp = 1px, with a screen
     * of 800 and an action bar of 56, the counts are 12 and 11. A size of 10 or 13 gets a 15dp
     * margin; only size 12, which overflows with the bar but fits without it, gets 70dp.
     */
    open fun adjustListBottomMargin(size: Int) {
        val layoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        val screenSize = SystemUtils.getRealScreenSize(getHostContext())
        val mainBodyHeight = screenSize[1] - SystemUtils.getActionBarHeight(getHostContext()) - SystemUtils.dpToPx(8f)
        val availableHeight = mainBodyHeight - SystemUtils.dpToPx(70f)
        val eachShowCount = SystemUtils.dpToPx(60f)
        val availableShowCount1 = mainBodyHeight / eachShowCount
        val availableShowCount2 = availableHeight / eachShowCount
        if (availableShowCount2 + 1 > size || availableShowCount1 < size) {
            layoutParams.bottomMargin = SystemUtils.dpToPx(15f)
        } else {
            layoutParams.bottomMargin = SystemUtils.dpToPx(70f)
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunTeamBaseFragment",
                    "computeDataShowArea size = " + size + ", availableShowCount1 = " + availableShowCount1 +
                            ", availableShowCount2 = " + availableShowCount2)
        }
    }

    fun scrollRecyclerToTop() {
        LevelStyleHelper.scrollToEdge(recyclerView, -1, 10)
    }

    fun setBottomBarVisible(visible: Boolean) {
        bottomBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showBottomBarAnimated() {
        // This acts only on a real visibility change, so repeated scroll events do not restart the
        // slide animation.
        if (bottomBar != null && bottomBar?.visibility == View.GONE) {
            bottomBar?.visibility = View.VISIBLE
            bottomBar?.startAnimation(GiftAnimations.slideAnimation(true, 300))
        }
    }

    private fun hideBottomBarAnimated() {
        if (bottomBar != null && bottomBar?.visibility == View.VISIBLE) {
            bottomBar?.startAnimation(GiftAnimations.slideAnimation(false, 300))
            bottomBar?.visibility = View.GONE
        }
    }

    /**
     * Subclasses can return false to stop scrolling from showing or hiding the bottom bar.
     */
    open fun isScrollEnabled(): Boolean {
        return true
    }

    /**
     * Hook for subclasses; onClick calls it only after the network check passes.
     */
    open fun onBottomBarClicked() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initScrollListener()
        loadData()
    }

    /** Closes this team page (after BackToRoomEvent was posted), so the room shows again. */
    fun closeRoomPage() {
        finish()
    }

    /** The nameplate request is done: its progress dialog goes, on the main thread. */
    override fun onPlateRefresh() {
        Handler(Looper.getMainLooper()).post { dismissProgressDialog() }
    }

    override fun isTitleImmersive(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is null if loadData never got past the network check.
        if (presenter != null) {
            presenter?.unsubscribe()
        }
    }

    /**
     * Passed to the TeamDataLoader constructor when it is first created.
     */
    protected abstract fun getSourceType(): Int

    override fun onClick(v: View) {
        val id = v.id
        if (id == KuqunResources.IdRes.kuqun_retry_button) {
            loadData()
        } else if (id == KuqunResources.IdRes.kuqun_team_bottom_bar) {
            // A bottom-bar click while offline shows the toast from the network check and does
            // nothing else.
            if (!NetworkUtils.checkNetworkWithToast(getHostContext())) {
                return
            }
            onBottomBarClicked()
        }
    }
}
