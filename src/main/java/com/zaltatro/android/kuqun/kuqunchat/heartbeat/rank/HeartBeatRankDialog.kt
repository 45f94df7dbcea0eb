/*
 * Shows the heartbeat ranking as a two-tab dialog whose ViewPager pages are filled by
 * HeartBeatRankPagerAdapter. Page index 0 and page index 1 each have their own
 * HeartBeatRankPresenter in pageControllers. Selecting a page asks that presenter to load, and the
 * presenter reports back through the HeartBeatRankView methods, which forward the page index to
 * the pager adapter. The init block creates both presenters, selects page 0 and registers a
 * fragment lifecycle observer; dismiss unsubscribes both presenters and removes that observer. The
 * dialog also handles retry, refresh and avatar clicks, and reports a matching top user from the
 * first page to TopUserCallback.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank

import android.util.SparseArray
import android.view.View
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.ktvgift.KuqunGiftSwipeTabView
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunBaseDialog
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult.HeartBeadRankInfo
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank.HeartBeatRankResult.HeartBeadUserInfo
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.stat.KuqunStatEvents
import com.zaltatro.common.base.ViewPager
import com.zaltatro.common.base.lifecycle.KGLifeCycleEvent
import com.zaltatro.common.base.lifecycle.KGLifeCycleObserver
import com.zaltatro.common.statistics.dispatch.BiTraceSender
import com.zaltatro.common.swipeTab.SwipeTabView
import com.zaltatro.common.swipeTab.SwipeViewPage
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.framework.stats.event.IndexedEvent

class HeartBeatRankDialog(mFragment: DelegateFragment, mCallBack: TopUserCallback) : KuqunBaseDialog(mFragment), View.OnClickListener, HeartBeatRankView {

    private lateinit var pageAdapter: HeartBeatRankPagerAdapter
    private lateinit var viewPager: SwipeViewPage
    private var shown: Boolean = false
    private lateinit var tabLayout: KuqunGiftSwipeTabView
    private val pageControllers = SparseArray<HeartBeatRankPresenter>()
    /**
     * -1 means no page is selected yet, so the first selectPage(0) is not skipped by the equality
     * guard.
     */
    private var currentPage: Int = -1
    private val lifecycleObserver = object : KGLifeCycleObserver {
        override fun onStateChanged(event: KGLifeCycleEvent?, state: Int) {
            // Dismisses the dialog when the fragment reports state 7 while the dialog is showing;
            // dismiss then unregisters this observer.
            if (state == 7 && isShowing()) {
                dismiss()
            }
        }
    }
    private val topUserCallback = mCallBack

    override fun getLayoutId(): Int {
        return KuqunResources.LayoutRes.heartBeatRankDialog
    }

    override fun setupViews() {
        val rootView = getRootView() ?: return
        shown = true
        val layoutParams = rootView!!.getLayoutParams()
        if (layoutParams != null) {
            // Fixes the dialog height to the rankDialogHeight dimension; if the root has no layout
            // params, the height is left to the layout.
            layoutParams.height = fragment.resources.getDimensionPixelSize(KuqunResources.DimenRes.rankDialogHeight)
        }
        tabLayout = rootView.findViewById<View>(KuqunResources.IdRes.tabLayout) as KuqunGiftSwipeTabView
        viewPager = rootView.findViewById<View>(KuqunResources.IdRes.viewPager) as SwipeViewPage
        var titles = ArrayList<String>()

        titles.add(fragment.resources.getString(KuqunResources.StringRes.firstTabTitle))
        titles.add(fragment.resources.getString(KuqunResources.StringRes.secondTabTitle))
        tabLayout.setClearBackground(true)
        tabLayout.setTabTitles(titles)
        // A tab tap moves both the tabs and the pager, and the pager's onPageSelected then calls
        // selectPage for the new index.
        tabLayout.setTabChangeListener(object : SwipeTabView.TabChangeListener {
            override fun onTabChanged(i: Int) {
                tabLayout.setCurrentTab(i)
                viewPager.setCurrentItem(i)
            }
        })
        pageAdapter = HeartBeatRankPagerAdapter(context)
        // Passes this dialog on as the click listener; onClick below tells the clicked views apart
        // by id.
        pageAdapter.setClickListener(this)
        viewPager.setAdapter(this.pageAdapter)
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, f: Float, i2: Int) {
                tabLayout.onPageScrolled(i, f, i2)
            }

            override fun onPageSelected(i: Int, z: Boolean) {
                selectPage(i)
                tabLayout.setCurrentTab(i)
            }

            override fun onPageChanged(i: Int) {

            }

            override fun onPageScrollStateChanged(i: Int) {
            }
        })
        // If this fires onPageSelected for page 0 after init has already selected it, the
        // currentPage guard in selectPage prevents a second load.
        viewPager.setCurrentItem(0, false)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyBackground()
    }

    public override fun show() {
        super.show()
        shown = true
    }

    public override fun dismiss() {
        super.dismiss()
        shown = false
        // Only keys 0 and 1 are ever filled, by initPageControllers.
        pageControllers[0]?.unsubscribe()
        pageControllers[1]?.unsubscribe()
        fragment.removeLifeCycleObserver(this.lifecycleObserver)
    }

    override fun onClick(view: View) {
        val id = view.getId()
        if (id == KuqunResources.IdRes.retryButton || id == KuqunResources.IdRes.refreshButton) {
            // The clicked button's tag must be the page index as an Int, which picks the presenter
            // to reload; an index with no presenter is ignored.
            val pageIndex = view.getTag() as Int
            val controller = pageControllers[pageIndex]
            controller?.loadRank()
        } else if (id == KuqunResources.IdRes.firstAvatar || id == KuqunResources.IdRes.secondAvatar) {
            if (!NetworkUtils.checkNetworkWithToast(this.context)) {
                return
            }
            val tag = view.getTag()
            if (tag is HeartBeadUserInfo) {
                val info = tag
                if (info.userId > 0) {
                    KuqunNavigationUtils.openFamilyFromActivity(info.userId, info.img, info.nickName, 0)
                    dismiss()
                }
            }
        }
    }

    override val isViewAttached: Boolean
        get() = shown

    /**
     * The list must not be empty, since its first entry is passed to highlightCommonUsers.
     */
    override fun showRankList(list: List<HeartBeadRankInfo>, i: Int) {
        pageAdapter.setRankList(list, i)
        highlightCommonUsers(i, list[0])
    }

    override fun showEmptyPage(i: Int) {
        pageAdapter.showEmptyPage(i)
    }

    override fun showErrorPage(i: Int) {
        pageAdapter.showErrorPage(i)
    }

    override fun showLoadingPage(i: Int) {
        pageAdapter.showLoadingPage(i)
    }

    fun applyBackground() {
        getDialogRoot().setBackground(KuQunThemeColors.createTopRoundedBackground())
    }

    /**
     * A repeat of the current index, an index outside the pager's count, or an index without a
     * presenter does nothing. currentPage is updated only when a presenter exists, and one
     * statistics event is sent per load.
     */
    private fun selectPage(i: Int) {
        if (i == this.currentPage) {
            return
        }
        if (i >= 0 && i < pageAdapter.getCount()) {
            val controller = pageControllers[i]
            if (controller != null) {
                controller.loadRank()
                currentPage = i
                var rankName:String
                // Page 0 reports the first rank name and any other page reports the second.
                if(currentPage==0){
                    rankName = "日榜"
                }else{
                    rankName = "周榜"
                }
                // The event carries the current group id as the rank id, plus the page's rank
                // name.
                BiTraceSender.sendBiEvent(IndexedEvent(KuqunStatEvents.statEvent18324).setRankId((GroupStatusManager.getInstance().getGroupId()).toString()).setRankName(rankName))
            }
        }
    }

    private fun initPageControllers() {
        pageControllers.put(0, HeartBeatRankPresenter(this, 0, getFragment()))
        pageControllers.put(1, HeartBeatRankPresenter(this, 1, getFragment()))
    }

    // Reports the avatar of the first of the top three local users that also appears in the first page's ranking.
    private fun highlightCommonUsers(i: Int, info: HeartBeadRankInfo) {
        // Example: local users [A, B, C, D] and server users [C, A] trigger a callback with index
        // 0 and A's image, because local order decides rather than server order. A match on D
        // alone is ignored, since only indices 0 to 2 are checked.
        if (i != 0) {
            return
        }
        val localInfo = HeartBeatManager.rankInfo;
        if (localInfo == null) {
            return
        }
        val serverCommonUsers = info.users;
        val localCommonUsers = localInfo.users;
        if (serverCommonUsers == null || serverCommonUsers.isEmpty() || localCommonUsers == null || localCommonUsers.isEmpty()) {
            return
        }
        for ((index, localInfo) in localCommonUsers.withIndex()) {
            if (index > 2) {
                break;
            }
            for (serverInfo in serverCommonUsers) {
                if (localInfo?.userId == serverInfo?.userId) {
                    topUserCallback.onTopUserAvatar(index, serverInfo?.img);
                    return;
                }
            }
        }
    }

    /**
     * Receives the local index (0 to 2) of the first matching top user and that user's image URL
     * from the server ranking, which may be null.
     */
    fun interface TopUserCallback {
        fun onTopUserAvatar(position: Int, imgUrl: String?)
    }

    /**
     * Kotlin runs this block after the property initializers above it, so pageControllers,
     * lifecycleObserver and topUserCallback already exist here; the presenters must be added
     * before selectPage(0) looks one up.
     */
    init {
        initPageControllers()
        selectPage(0)
        mFragment.addLifeCycleObserver(lifecycleObserver)
    }
}
