/*
 * Shows a game ranking screen: it fetches a list of tabs and builds one child list page per tab
 * inside a ViewPager, with a tab indicator above it. bindViews must run before loadGameRankTabs so
 * the loading, content and retry views exist when the request switches between those states.
 * Selection coming from the parent tab and page swipes both lead to updateFragmentVisibility,
 * which tells each created child page whether it is the one on screen. The time spent while the
 * tab is selected and resumed is kept in stayStartTime and reported in seconds as a statistics
 * event.
 */
package com.zaltatro.dorvatia.allinone.watch.gamerank.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.UploadVideoTask
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.gamerank.entity.GameRankTabEntity
import com.zaltatro.dorvatia.allinone.watch.gamerank.net.GameRankTabRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.StarlightFragment

@PageInfoAnnotation(id = 358004887)
class GameRankFragment : StarlightFragment() {
    private var rootView: View? = null
    /**
     * Read from the arguments and passed on to every child page; a value of 1 turns off night
     * styling of the tab text.
     */
    private var liveRoomType = 0
    /**
     * Start of the stretch currently being timed, in epoch milliseconds; 0 means nothing is being
     * timed.
     */
    private var stayStartTime = 0L
    private var contentView: View? = null
    private var loadingView: View? = null
    private var retryView: View? = null
    private var messageText: TextView? = null
    private var viewPager: ViewPager? = null
    private var pagerAdapter: GameRankPagerAdapter? = null
    /**
     * Page last reported by onPageSelected; it starts at 0, which matches the pager's first page.
     */
    private var selectedIndex = 0
    /**
     * Created lazily on its first use in bindViews; tapping a tab moves the pager, and the pager's
     * listener then updates selectedIndex.
     */
    private val gameRankIndicator by lazy {
        GameRankTabView(baseActivity as Activity) { position ->
            viewPager?.setCurrentItem(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read before any view exists, so liveRoomType is already set when applyTabs
        // runs.
        readArguments()
    }

    private fun readArguments() {
        val args = arguments
        if (args != null) {
            liveRoomType = args.getInt("liveRoomType", 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(AppResources.ResourceIds.LayoutRes.game_rank_fragment, parent, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        loadGameRankTabs()
    }

    private fun loadGameRankTabs() {
        showLoadingView()
        GameRankTabRequest().requestTabs(activity, object : NetworkCallbacks.ResponseCallback<ArrayList<GameRankTabEntity>>() {
            override fun onSuccess(tabs: ArrayList<GameRankTabEntity>?) {
                // When isHostInvalid reports true, the response is dropped and no views are
                // touched.
                if (isHostInvalid()) {
                    return
                }
                if (tabs == null || tabs.isEmpty()) {
                    // A null list is treated as a failure and shows the generic text, while an
                    // empty list shows the empty message; both keep the retry view visible.
                    if (tabs == null) showLoadFailedView() else showEmptyView()
                    return
                }
                applyTabs(tabs)
                showContentView()
            }

            override fun onFail(code: Int?, message: String?) {
                showLoadFailedView()
            }

            override fun onNetworkError() {
                showNetworkErrorView()
            }
        })
    }

    private fun bindViews(view: View) {
        gameRankIndicator.bindView(view.findViewById(AppResources.ResourceIds.IdRes.game_rank_indicator))
        contentView = view.findViewById(AppResources.ResourceIds.IdRes.game_rank_content)
        viewPager = view.findViewById(AppResources.ResourceIds.IdRes.game_rank_view_pager)
        loadingView = view.findViewById(AppResources.ResourceIds.IdRes.game_rank_loading)
        // Tapping the retry view restarts the whole request; ClickThrottle gates repeated taps.
        retryView = view.findViewById<View>(AppResources.ResourceIds.IdRes.game_rank_retry)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ClickThrottle.tryAcquire500ms()) {
                        loadGameRankTabs()
                    }
                }
            })
        }
        messageText = view.findViewById(AppResources.ResourceIds.IdRes.game_rank_message)
    }

    private fun applyTabs(tabs: ArrayList<GameRankTabEntity>) {
        setupViewPager(tabs)
        gameRankIndicator.bindTabs(tabs)
        // Night styling applies only when night mode is on and liveRoomType is not 1; with type 1,
        // the day style stays even at night.
        gameRankIndicator.setTabTextStyle(liveRoomType != 1 && NightModeManager.getInstance().isNightMode)
    }

    private fun setupViewPager(tabs: ArrayList<GameRankTabEntity>) {
        pagerAdapter = GameRankPagerAdapter(childFragmentManager, tabs)
        viewPager?.apply {
            // Keeps every page alive, so updateFragmentVisibility can reach all of them; with 4
            // tabs, none of the 4 pages is dropped while off screen.
            offscreenPageLimit = tabs.size
            adapter = pagerAdapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    selectedIndex = position
                    updateFragmentVisibility(true)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
        showContentView()
        // Posted to run after the pager has laid out and created its pages; a direct call at this
        // point could find no child fragments to select.
        viewPager?.post(object : Runnable {
            override fun run() {
                if (tabSelected) {
                    updateFragmentVisibility(true)
                }
            }
        })
    }

    override fun setTabSelected(selected: Boolean) {
        super.setTabSelected(selected)
        // Timing starts or stops before the child pages are told about the change.
        trackStayTime(selected)
        updateFragmentVisibility(selected)
    }

    override fun onPause() {
        super.onPause()
        trackStayTime(false)
    }

    override fun onResume() {
        super.onResume()
        // On resume, timing restarts only if the tab is selected; otherwise the call stops timing
        // and does nothing more when stayStartTime is already 0.
        trackStayTime(tabSelected)
    }

    private fun trackStayTime(tracking: Boolean) {
        if (tracking) {
            stayStartTime = System.currentTimeMillis()
            return
        }
        val startTime = stayStartTime
        // A stop without a matching start, such as a pause after the tab was deselected, reports
        // nothing.
        if (startTime <= 0L) {
            return
        }
        stayStartTime = 0L
        // The duration is sent in seconds as text; for example, 2500 ms becomes "2.5".
        val stayDuration = ((System.currentTimeMillis() - startTime) * 1.0f / 1000).toString()
        StatisticsEvents.onEvent(context, FAStatisticsKey.fx_game_haowan_list_stay.key, stayDuration)
    }

    private fun updateFragmentVisibility(selected: Boolean) {
        val adapter = pagerAdapter
        val currentViewPager = viewPager
        if (adapter == null || currentViewPager == null) {
            return
        }
        var index = 0
        val count = adapter.count
        while (index < count) {
            // Pages that have not been created, have no view, are detached or are not
            // BaseTabFragment are skipped.
            val fragment = UploadVideoTask.findPagerFragment(childFragmentManager, currentViewPager, index)
            val view = fragment?.view
            if (fragment != null && view != null && !fragment.isDetached && fragment is BaseTabFragment) {
                // Only the current page gets true, and only while this fragment is selected; with
                // selectedIndex 2 of 3 pages, pages 0 and 1 get false and page 2 gets true, and if
                // the parent deselects, all three get false.
                val shouldSelect = selected && index == selectedIndex
                fragment.setTabSelected(shouldSelect)
                if (shouldSelect) {
                    notifyParentView(view)
                }
            }
            index++
        }
    }

    private fun showContentView() {
        contentView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        retryView?.visibility = View.GONE
    }

    private fun showLoadingView() {
        loadingView?.visibility = View.VISIBLE
        contentView?.visibility = View.GONE
        retryView?.visibility = View.GONE
    }

    /**
     * This variant alone checks isHostInvalid, because onFail reaches it without the check that
     * onSuccess makes.
     */
    private fun showLoadFailedView() {
        if (isHostInvalid()) {
            return
        }
        retryView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        contentView?.visibility = View.GONE
        showMessage(0)
    }

    private fun showNetworkErrorView() {
        retryView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        contentView?.visibility = View.GONE
        showMessage(AppResources.ResourceIds.StringIds.game_rank_network_error)
    }

    private fun showEmptyView() {
        retryView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        contentView?.visibility = View.GONE
        showMessage(AppResources.ResourceIds.StringIds.game_rank_empty)
    }

    // A resource id of 0 falls back to the generic load-failed text
    private fun showMessage(messageResId: Int) {
        if (messageResId != 0) {
            messageText?.setText(messageResId)
        } else {
            messageText?.text = "加载失败，轻触屏幕重试"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If bindViews never ran, reading the lazy property here creates the indicator just to
        // destroy it.
        gameRankIndicator.destroy()
    }

    /**
     * An inner class, so getItem can read the fragment's activity and liveRoomType.
     */
    private inner class GameRankPagerAdapter(
        fragmentManager: androidx.fragment.app.FragmentManager,
        private val tabs: List<GameRankTabEntity>
    ) : FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment {
            val tab = tabs[position]
            // Without an activity, a plain Fragment is returned; it is not a BaseTabFragment, so
            // updateFragmentVisibility skips it.
            val context = activity ?: return Fragment()
            val bundle = Bundle()
            // Each child list receives its tab's id, the room type and the tab's rankRemark
            // through these argument keys.
            bundle.putInt("game_id", tab.id)
            bundle.putInt("liveRoomType", liveRoomType)
            bundle.putString("game_remark", tab.rankRemark)
            return Fragment.instantiate(context, GameRankListFragment::class.java.name, bundle)
        }
    }
}
