/*
 * Builds and drives the tabbed pager on the user's own profile screen, showing up to five content
 * tabs for the logged-in user. initTabs defines every tab as a TabItem, including hidden ones, and
 * refreshVisibleTabs turns the visible items into three parallel lists (fragments, tags, titles)
 * that feed the pager adapter and tab strip. currentItem indexes those visible lists and is kept
 * in step by the page listener, selectTab and clampCurrentItem. Session events rebuild or clear
 * the tabs when the user changes, and a login info event can reveal the highlight playback tab
 * later. Tab switches are reported through the inherited message handler and to each
 * BaseTabFragment.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zaltatro.allinone.watch.dynamic.ui.DynamicsListFragment
import com.zaltatro.allinone.watch.dynamic.ui.StarDynamicsFragment
import com.zaltatro.allinone.watch.dynamic.widget.HighLightPlaybackFragment
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyFragmentPagerAdapters
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LazyLoadViewPager
import com.zaltatro.dorvatia.allinone.common.ui.viewpager.LiveSmartTabLayout
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate
import com.zaltatro.dorvatia.allinone.user.widget.MineViewPager
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.resource.ResourceIds
import com.zaltatro.dorvatia.liveapi.LiveApi
import com.zaltatro.dorvatia.modul.information.ui.MusicTabFragment
import com.zaltatro.dorvatia.modul.mainframe.ui.MeSubTabDelegate
import com.zaltatro.dorvatia.router.FABundleConstant

class MineTabDelegate(
    activity: Activity,
    private val fragmentManager: FragmentManager,
    handler: Handler.Callback,
    private val fromLiveRoom: Boolean
) : ProfileRequestDelegate(activity, handler), View.OnClickListener {

    /**
     * Both views stay null until bindView runs, so every method reaches them through safe calls.
     */
    private var viewPager: MineViewPager? = null
    private var tabAdapter: TabPagerAdapter? = null
    private var tabLayout: LiveSmartTabLayout? = null
    /**
     * Its onResume is called at the end of each successful initTabs.
     */
    var subTabCallback: MeSubTabDelegate? = null
    /**
     * Index into the visible-tab lists, not a tab id; it can briefly be -1 inside
     * refreshVisibleTabs until clampCurrentItem runs.
     */
    var currentItem: Int = 0
    /**
     * Set once the highlight tab has been made visible so it is not evaluated again; resetTabs
     * clears it so the next user is checked afresh.
     */
    private var hasInitHighLight = false

    /**
     * Every tab definition in display order, hidden ones included; ids 0 to 4 are assigned in
     * initTabs.
     */
    private val tabItems: ArrayList<TabItem>
    /**
     * tabTags, fragments and tabTitles are parallel lists for the visible tabs only, so index i in
     * each refers to the same tab.
     */
    private var tabTags: ArrayList<String>
    private var fragments: ArrayList<Fragment>
    var tabTitles: ArrayList<String>
    /**
     * User id the tabs were last built for; -1 means none, which forces the next 257 status event
     * to rebuild.
     */
    private var lastKuGouId: Long = -1
    /**
     * Read only while initTabs builds arguments, so changing it afterwards has no effect until the
     * tabs are rebuilt.
     */
    var showBottomPadding = true

    class TabItem(
        val id: Int,
        var visible: Boolean,
        val title: String,
        val fragmentClass: Class<*>,
        val args: Bundle?,
        val tag: String
    )

    init {
        tabItems = ArrayList()
        tabTags = ArrayList<String>()
        fragments = ArrayList<Fragment>()
        tabTitles = ArrayList<String>()
    }

    override fun onClick(v: View?) {
    }

    override fun bindView(view: View?) {
        super.bindView(view)
        viewPager = view?.findViewById<MineViewPager>(ResourceIds.ViewIds.mine_view_pager)
        tabLayout = view?.findViewById<LiveSmartTabLayout>(ResourceIds.ViewIds.mine_tab_layout)
        viewPager?.setOffscreenPageLimit(4)
        tabLayout?.setTabViewSelectTextBold(true)
        tabLayout?.setDeferTabSelect(true)
        // Tapping the tab that is already selected reloads its data instead of switching pages.
        tabLayout?.setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                if (currentItem == position) {
                    refreshCurrentTab()
                }
            }
        })
        // Blocks swiping past the first or last page; relies on tabAdapter being set a few lines
        // later, before any touch arrives.
        viewPager?.setTouchInterceptor(object : MineViewPager.TouchInterceptor {
            override fun canScrollLeft(): Boolean {
                return viewPager!!.currentItem > 0
            }

            override fun canScrollRight(): Boolean {
                return viewPager!!.currentItem < tabAdapter!!.count - 1
            }
        })
        tabAdapter = TabPagerAdapter(activity, fragmentManager)
        tabAdapter?.setDisableDetach(true)
        tabAdapter?.setUsePlaceholders(FAConstant.isHomeVpLazyLoadEnabled())
        viewPager?.setAdapter(tabAdapter)
        initTabs()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Passing -1 marks every tab fragment as unselected while this delegate is disabled.
        notifyFragmentSelected(if (enabled) currentItem else -1)
    }

    fun hideTabs() {
        viewPager?.visibility = View.GONE
        tabLayout?.visibility = View.GONE
    }


    /**
     * Out-of-range positions fall back to 0, e.g. position 4 with three visible tabs selects tab
     * 0; nothing happens while there are no fragments.
     */
    fun selectTab(position: Int) {
        if (fragments.isEmpty()) {
            return
        }
        val position = if (fragments.size <= position) {
            0
        } else {
            position
        }
        if (tabAdapter != null && viewPager != null) {
            tabAdapter?.setCurrentPosition(position)
            viewPager?.setCurrentItem(position, false)
        }
        updateFragmentUserInfo()
    }

    /**
     * The position is resolved among visible tabs only; an unknown or hidden id resolves to
     * currentItem, which makes this call a no-op.
     */
    fun selectTabById(id: Int) {
        val position = getPositionOfId(id)
        if (position != currentItem) {
            selectTab(position)
        }
    }

    private fun sendTabMessage(position: Int) {
        // Sends message 3 carrying the tab id, not the position, so receivers see the same id
        // whether or not hidden tabs shift positions.
        val msg = createMessageWithArgs(3, getTabIdAt(position), 0)
        sendMessage(msg)
    }

    /**
     * Exactly the fragment at the given index is told it is selected; the others, and all of them
     * for -1, are told they are not.
     */
    private fun notifyFragmentSelected(position: Int) {
        for (fragment in fragments) {
            if (fragment.isDetached()) {
                continue
            }
            if (fragment is BaseTabFragment) {
                fragment.setTabSelected(fragments.indexOf(fragment) == position)
            }
        }
    }

    /**
     * Only BaseUserInfoTabFragment tabs can refresh; detached fragments are skipped.
     */
    fun refreshCurrentTab() {
        if (currentItem < fragments.size) {
            val fragment = fragments[currentItem]
            if (fragment.isDetached()) {
                return
            }
            if (fragment is BaseUserInfoTabFragment) {
                fragment.onDataRefresh()
            }
        }
    }

    /**
     * Needs a logged-in session; otherwise the tabs are left as they were.
     */
    private fun initTabs() {
        if (!SessionState.isLoggedIn()) {
            return
        }
        lastKuGouId = SessionState.getUserId()
        tabItems.clear()
        var args = Bundle()
        args.putLong("STAR_KUGOU_ID", SessionState.getUserId())
        args.putInt("type", 17)
        args.putBoolean(
            "KEY_USER_INFO_TAB_BOTTOM_PADDING",
            !fromLiveRoom && showBottomPadding
        )
        tabItems.add(
            TabItem(
                0,
                true,
                "动态",
                DynamicsListFragment::class.java,
                args,
                "LiveRoomDynamicFragment"
            )
        )
        if (!AppRuntime.isJuxingApp()) {
            // From here on the highlight tab below writes into the short video arguments
            args = Bundle()
            args.putLong("KEY_SHORTVIDEO_KUGOUID", SessionState.getUserId())
            args.putBoolean(
                "KEY_USER_INFO_TAB_BOTTOM_PADDING",
                !fromLiveRoom && showBottomPadding
            )
            args.putInt("KEY_SHORTVIDEO_LIST_FROM", 1)
            val c = LiveApi.getSvApi().getSvTabFragmentClass()
            tabItems.add(
                TabItem(
                    1,
                    true,
                    "短视频",
                    c,
                    args,
                    "SvTabFragment"
                )
            )
        }
        // The highlight tab starts hidden unless playback is enabled, it has not been shown yet,
        // and the user has a room id above 0.
        var visible = false
        val userInfo = SessionState.getUserInfo()
        if (FAConstant.isHighLightPlaybackEnabled() && !hasInitHighLight && userInfo != null
        ) {
            if (userInfo.roomId > 0) {
                visible = true
                hasInitHighLight = true
            }
        }
        args.putLong(FABundleConstant.HIGHLIGHT_PLAYBACK_KUGOU_ID, SessionState.getUserId())
        args.putInt(FABundleConstant.HIGHLIGHT_PLAYBACK_FROM, 3)
        args.putBoolean(
            "KEY_USER_INFO_TAB_BOTTOM_PADDING",
            !fromLiveRoom && showBottomPadding
        )
        tabItems.add(
            TabItem(
                2,
                visible,
                "精彩回放",
                HighLightPlaybackFragment::class.java,
                args,
                "HighLightPlayBackFragment"
            )
        )

        val arg2 = Bundle()
        arg2.putBoolean("EXTRA_IS_IN_MAIN_ME", true)
        arg2.putBoolean("KEY_USER_INFO_TAB_BOTTOM_PADDING", !fromLiveRoom && showBottomPadding)
        tabItems.add(
            TabItem(
                3,
                true,
                "音乐",
                MusicTabFragment::class.java,
                arg2,
                "MusicTabFragment"
            )
        )

        val LikeArg = Bundle()
        LikeArg.putLong("STAR_KUGOU_ID", SessionState.getUserId())
        LikeArg.putInt("type", 21)
        LikeArg.putBoolean(
            "KEY_USER_INFO_TAB_BOTTOM_PADDING",
            !this.fromLiveRoom && this.showBottomPadding
        )
        tabItems.add(
            TabItem(
                4,
                true,
                "点赞",
                StarDynamicsFragment::class.java,
                LikeArg,
                "DynamicsUserLikeFragment"
            )
        )

        // Reset so refreshVisibleTabs keeps the first tab selected when reusing fragments from a
        // previous build.
        currentItem = 0

        refreshVisibleTabs()
        // Deferred to the view's message queue so the initial selection and message go out after
        // the adapter has set up its pages.
        viewPager?.post {
            notifyFragmentSelected(currentItem)
            sendTabMessage(currentItem)
        }
        if (subTabCallback != null) {
            subTabCallback!!.onResume()
        }
    }

    /**
     * Rebuilds the visible lists from tabItems, reusing a fragment whose tag is already in tabTags
     * and creating the rest. The previously selected tab keeps its selection at its new index:
     * with old tabs [dynamics, short video, music, like] and currentItem 2, revealing the
     * highlight tab gives [dynamics, short video, highlight, music, like] and currentItem 3.
     */
    private fun refreshVisibleTabs() {
        val newFragments = java.util.ArrayList<Fragment>()
        val newTags = java.util.ArrayList<String>()
        val newTitles = java.util.ArrayList<String>()
        var position = -1
        for (item in tabItems) {
            if (!item.visible) {
                continue
            }
            var created = false
            for (i in tabTags.indices) {
                if (tabTags[i] == item.tag) {
                    val fragment = fragments[i]
                    newFragments.add(fragment)
                    newTags.add(tabTags[i])
                    newTitles.add(tabTitles[i])
                    // Compares against the old index, so this must run before currentItem is
                    // overwritten below.
                    if (i == currentItem && position == -1) {
                        position = newFragments.size - 1
                    }
                    created = true
                    break
                }
            }
            // New tabs take their title from the TabItem, while reused tabs keep the title already
            // in tabTitles.
            if (!created) {
                val fragment = getOrCreateFragment(item)
                newFragments.add(fragment)
                newTags.add(item.tag)
                newTitles.add(item.title)
            }
        }
        // With no visible tabs the previous lists and adapter contents stay untouched.
        if (newFragments.size == 0) {
            return
        }

        fragments = newFragments
        tabTags = newTags
        tabTitles = newTitles
        currentItem = position

        clampCurrentItem()

        // 设置vp adapter
        tabAdapter?.setItems(fragments, tabTags, currentItem)
        tabLayout?.setViewPager(viewPager)
        // Selecting a page updates currentItem, pushes user info, reports the tab id and refreshes
        // the selected flags; the selected flags are all cleared while disabled.
        tabLayout?.setPageChangeListener(object : LazyLoadViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(
                position: Int,
                isSetCurrentItem: Boolean
            ) {
                super.onPageSelected(position, isSetCurrentItem)
                currentItem = position
                selectTab(position)
                sendTabMessage(position)
                notifyFragmentSelected(if (this@MineTabDelegate.enabled) currentItem else -1)
            }
        })

        // Re-applied after the pager has processed the new items so the shown page matches
        // currentItem.
        viewPager?.post {
            clampCurrentItem()
            selectTab(currentItem)
        }
    }

    /**
     * Keeps currentItem inside the visible range: with three fragments 5 becomes 2, and an empty
     * list or -1 becomes 0.
     */
    private fun clampCurrentItem() {
        if (currentItem >= fragments.size) {
            currentItem = fragments.size - 1
        }
        if (currentItem < 0) {
            currentItem = 0
        }
    }

    /**
     * Pushes the current session user info only to the selected tab, and only once that fragment
     * is added to its manager.
     */
    private fun updateFragmentUserInfo() {
        if (currentItem < fragments.size && SessionState.getUserInfo() != null) {
            val fragment = fragments[currentItem]
            if (!fragment.isAdded()) {
                return
            }

            if (fragment is BaseUserInfoTabFragment) {
                fragment.notifyUserInfoChange(SessionState.getUserInfo())
            }
        }
    }

    /**
     * A fragment already registered under the tab's tag, such as one the FragmentManager has
     * restored, is reused; otherwise a new one is built with a copy of the tab's arguments,
     * leaving the TabItem bundle unchanged.
     */
    fun getOrCreateFragment(tabItem: TabItem): Fragment {
        val fragment: Fragment
        if (fragmentManager.findFragmentByTag(tabItem.tag) != null) {
            fragment = fragmentManager.findFragmentByTag(tabItem.tag)!!
        } else {
            val args = Bundle()
            if (tabItem.args != null) {
                args.putAll(tabItem.args)
            }
            fragment = Fragment.instantiate(
                getActivity(), tabItem.fragmentClass.getName(), args
            )
        }
        return fragment
    }

    /**
     * Skips hidden tabs: with the highlight tab hidden, visible positions 0, 1, 2, 3 map to ids 0,
     * 1, 3, 4. Positions past the end return 0.
     */
    fun getTabIdAt(position: Int): Int {
        var index = position
        for (item in tabItems) {
            if (item.visible) {
                if (index == 0) {
                    return item.id
                } else {
                    index--
                }
            }
        }
        return 0
    }

    /**
     * Counts only visible tabs before the match, so with the short video tab absent id 3 maps to
     * position 1.
     */
    fun getPositionOfId(id: Int): Int {
        var position = 0
        for (item in tabItems) {
            if (!item.visible) {
                continue
            }
            if (item.id == id) {
                return position
            }
            position++
        }
        return currentItem
    }

    private fun findTabById(id: Int): TabItem? {
        for (item in tabItems) {
            if (id == item.id) {
                return item
            }
        }
        return null
    }

    /**
     * A hidden tab counts as absent.
     */
    fun hasTab(id: Int): Boolean {
        if (tabItems.size > 0) {
            for (item in tabItems) {
                if (item.visible && item.id == id) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Status 257 rebuilds the tabs only when the session user id differs from the one they were
     * built for; status 260 only clears them. Both leave lastKuGouId at -1 until initTabs records
     * the new user.
     */
    override fun onEventMainThread(event: UserStatusEvent?) {
        super.onEventMainThread(event)
        val code = event?.code
        if (code == null || code != 257) {
            if (code != null && code == 260) {
                resetTabs()
                lastKuGouId = -1
            }
        } else {
            if (lastKuGouId != SessionState.getUserId()) {
                resetTabs()
                lastKuGouId = -1
                initTabs()
            }
        }
    }

    /**
     * The stub listener replaces the real one so page events from the emptied pager no longer
     * change currentItem or send tab messages.
     */
    fun resetTabs() {
        hasInitHighLight = false
        fragments.clear()
        tabTags.clear()
        tabAdapter?.setItems(fragments, tabTags, 0)
        tabLayout?.setPageChangeListener(PageChangeListenerStub())
        tabLayout?.setViewPager(viewPager)
    }

    /**
     * Ignored when the activity is unavailable or bindView has not run; type 0 events are ignored
     * as well.
     */
    fun onEventMainThread(event: LoginUserInfoEvent) {
        if (isActivityUnavailable()) {
            return
        }
        if (viewPager == null) {
            return
        }
        if (event.type != 0) {
            initHighLightTab()
            updateFragmentUserInfo()
        }
    }

    /**
     * Can only reveal the highlight tab, never hide it, and rebuilds the visible list only when it
     * does so.
     */
    private fun initHighLightTab() {
        var visible = false
        AppLog.debug("initHighLightTab", "mHasInitHighLightFragment : $hasInitHighLight")
        val userInfo = SessionState.getUserInfo()
        if (FAConstant.isHighLightPlaybackEnabled() && !hasInitHighLight && userInfo != null
        ) {
            if (userInfo.roomId > 0) {
                visible = true
                hasInitHighLight = true
            }
        }
        if (visible) {
            val tab = findTabById(2)
            if (tab != null) {
                tab.visible = visible
                refreshVisibleTabs()
            }
        }
    }

    /**
     * A listener that does nothing, installed by resetTabs.
     */
    private class PageChangeListenerStub internal constructor() : LazyLoadViewPager.SimpleOnPageChangeListener() {
    }

    /**
     * Titles come from the delegate's tabTitles, so they stay aligned with the fragments passed to
     * setItems; a position beyond the list gets an empty title.
     */
    inner class TabPagerAdapter(context: Context, fm: FragmentManager) :
        LazyFragmentPagerAdapters.ListFragmentPagerAdapter(context, fm) {

        override fun getPageTitle(position: Int): CharSequence {
            return if (position < tabTitles.size) tabTitles.get(position) else ""
        }
    }
}
