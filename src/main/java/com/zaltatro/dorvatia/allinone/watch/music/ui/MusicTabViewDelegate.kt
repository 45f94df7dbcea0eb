/*
 * Drives the song panel's three-page pager. bindView looks up the views and wires a ViewPager
 * whose pages are the root views of tab objects built lazily from a fixed entity list, with a
 * SmartTabLayout as the title strip. Selecting a page loads that tab's content, releases the
 * others, shows or hides the filter trigger, closes the filter popup and points the bottom-sheet
 * behavior at the new page's content view. The filter popup is built on first open. Picking an
 * entry recolors the entries, copies its text into the title and passes an index from 0 to 4 to
 * the first tab. The event handlers and night-mode calls change the same views later, so bindView
 * must run first.
 */
package com.zaltatro.dorvatia.allinone.watch.music.ui

import android.animation.ObjectAnimator
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zaltatro.dorvatia.allinone.base.R
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.widget.design.FABottomSheetDialog
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.library.smarttablayout.SmartTabLayout
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.music.entity.MusicTabEntity
import com.zaltatro.dorvatia.allinone.watch.music.message.MessageHandler
import com.zaltatro.dorvatia.allinone.watch.music.view.tabview.BaseTabView
import com.zaltatro.dorvatia.allinone.watch.music.view.tabview.SongSignedTabView
import com.zaltatro.dorvatia.allinone.watch.music.view.tabview.SongWorkTabView
import com.zaltatro.dorvatia.allinone.watch.music.view.tabview.UserSongOrderTabView
import com.zaltatro.dorvatia.allinone.watch.song.event.SongRefreshEvent
import com.zaltatro.dorvatia.allinone.watch.song.event.SongStateEvent

/**
 * 歌曲 Tab 控制器
 * 管理 ViewPager、Tab 切换、Popup 筛选菜单
 */
class MusicTabViewDelegate(
    activity: FragmentActivity,
    liveRoomHost: LiveRoomHost,
    musicCallBack: MessageHandler,
    dialogCallBack: () -> Dialog
) : MusicPanelBase(activity, liveRoomHost, musicCallBack), View.OnClickListener, ReadyCallback {

    val activity: FragmentActivity = activity
    /**
     * Called on every page change to get the current dialog. The result is cast to
     * FABottomSheetDialog, and a null result skips the behavior update.
     */
    val dialogProvider: () -> Dialog = dialogCallBack

    // View
    private var rootView: View? = null
    private var tabLayout: SmartTabLayout? = null
    private var moreView: View? = null
    private var titleView: TextView? = null
    private var arrowView: ImageView? = null
    private var viewPager: ViewPager? = null

    // Adapter
    private var tabAdapter: TabPagerAdapter? = null

    // Popup
    private var popupWindow: PopupBuilder? = null
    /**
     * Holds the popup entries in the order showPopupWindow adds them (all, child, parent, new,
     * popular), so an entry's index equals the sourceType value it sets. The list is filled only
     * when the popup is first built.
     */
    private val filterTextList: ArrayList<TextView> by lazy { ArrayList() }

    // 状态
    private var sourceType: Int = 1
    /**
     * Set once the user picks a filter. After that, applyNightMode leaves the title color alone so
     * the highlight color stays.
     */
    private var userTab = false
    /**
     * Holds the last positive state from SongStateEvent. A value of 2 keeps the filter trigger
     * hidden even when page 0 is selected again.
     */
    private var hidePageState: Int = 0

    /**
     * Tab 实体列表
     */
    private val tabDataList: ArrayList<MusicTabEntity> by lazy {
        // Fixes the page order: StarSongList at 0, ReadySingList at 1, SongSingedList at 2. Other
        // methods rely on these positions when they cast tabView[0] and tabView[1].
        ArrayList<MusicTabEntity>().apply {
            add(MusicTabEntity.StarSongList)
            add(MusicTabEntity.ReadySingList)
            add(MusicTabEntity.SongSingedList)
        }
    }

    /**
     * Tab View 工厂
     */
    private val tabView: ArrayList<BaseTabView> by lazy {
        ArrayList<BaseTabView>().apply {
            for (entity in tabDataList) {
                // The when has no else, so it covers all three entities. Each entity yields
                // exactly one tab view, which keeps tabView aligned by index with tabDataList and
                // with the pager positions.
                val view = when (entity) {
                    MusicTabEntity.StarSongList -> SongWorkTabView(activity)
                    MusicTabEntity.ReadySingList -> UserSongOrderTabView(activity)
                    MusicTabEntity.SongSingedList -> SongSignedTabView(activity)
                }
                this.add(view)
            }
        }
    }

    override fun bindView(rootView: View?) {
        this.rootView = rootView
        this.tabLayout = rootView?.findViewById<SmartTabLayout>(R.id.fx_song_lib_tabs)
        this.moreView = rootView?.findViewById(R.id.fx_song_title_more_layout)
        // The delegate itself is the click listener, and onClick filters by this view's id.
        moreView?.setOnClickListener(this)

        this.titleView = rootView?.findViewById<TextView>(R.id.fx_song_title_text)
        this.arrowView = rootView?.findViewById<ImageView>(R.id.fx_song_title_arrow)
        this.viewPager = rootView?.findViewById<ViewPager>(R.id.fx_song_pager)

        // Runs even if some lookups returned null; every later use of these views is null-safe.
        setupViewPager()
    }

    /**
     * 初始化 ViewPager
     */
    private fun setupViewPager() {
        tabAdapter = TabPagerAdapter()
        viewPager?.adapter = tabAdapter
        // A limit equal to the page count, which is 3, keeps all three pages attached, so
        // instantiateItem runs once per page rather than on each swipe.
        viewPager?.offscreenPageLimit = tabDataList.size
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Only the selected tab loads; every other tab is told to release. Moving to page 1,
            // for example, calls loadContent on tabView[1] and releaseContent on tabView[0] and
            // tabView[2].
            override fun onPageSelected(position: Int) {
                tabView.forEachIndexed { index, tabView ->
                    if (position == index) {
                        tabView.loadContent()
                    } else {
                        tabView.releaseContent()
                    }
                }

                // The filter button only shows on the first tab and while the song state is not 2
                moreView?.visibility = if (position != 0 || hidePageState == 2) View.GONE else View.VISIBLE

                // Dismiss popup on page change
                popupWindow?.let { pw ->
                    if (pw.isShowing) {
                        pw.dismiss()
                    }
                }

                // Update dialog behavior content view
                val dialog = dialogProvider() as FABottomSheetDialog?
                if (dialog != null) {
                    val behavior = dialog.behavior
                    behavior.setContentView(tabView[position].contentView)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Binds the tab strip to the pager, which takes its labels from the adapter's getPageTitle
        // (each entity's tabName).
        tabLayout?.setViewPager(viewPager)
    }

    /**
     * Show filter popup menu
     */
    private fun showPopupWindow() {
        // The popup, its listeners and filterTextList are set up only on the first open. Later
        // opens reuse them and only refresh colors and show the popup again.
        if (popupWindow == null) {
            val builder = PopupBuilder.newBuilder()
            popupWindow = builder.setLayout(hostActivity, R.layout.fx_layout_music_filter_popup_window)
                .setCancelable(true)
                .build()
            popupWindow?.let { pw ->
                pw.getPopupWindow()?.let { pop ->
                    pop.isOutsideTouchable = true
                    // Being outside-touchable and focusable lets a tap outside close the popup,
                    // which fires the dismiss listener below.
                    pop.isFocusable = true
                }
                pw.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        // Turns the arrow back from 180 to 0 degrees over 300 ms, undoing the
                        // rotation started when the popup opens.
                        arrowView?.let {
                            ObjectAnimator.ofFloat(it, "rotation", 180f, 0f).setDuration(300L)
                                .start()
                        }
                    }
                })
            }

            // 绑定 TextView 点击事件
            val filterTextList = filterTextList
            // All five entries share this listener. The popup closes before the selection is
            // applied.
            val clickListener = View.OnClickListener { view ->
                dismissPopupWindow()
                updateSelectedTab(view as TextView)
            }
            (popupWindow!!.findView(R.id.fx_song_filter_all) as TextView).apply {
                this.setOnClickListener(clickListener)
                filterTextList.add(this)
            }
            (popupWindow!!.findView(R.id.fx_song_filter_child) as TextView).apply {
                this.setOnClickListener(clickListener)
                filterTextList.add(this)
            }
            (popupWindow!!.findView(R.id.fx_song_filter_parent) as TextView).apply {
                this.setOnClickListener(clickListener)
                filterTextList.add(this)
            }
            (popupWindow!!.findView(R.id.fx_song_filter_new) as TextView).apply {
                this.setOnClickListener(clickListener)
                filterTextList.add(this)
            }
            (popupWindow!!.findView(R.id.fx_song_filter_popular) as TextView).apply {
                this.setOnClickListener(clickListener)
                filterTextList.add(this)
            }
        }
        // Update color
        filterTextList.forEachIndexed { index, textView ->
            textView.setTextColor(
                ContextCompat.getColor(
                    textView.context,
                    if (index == sourceType) R.color.fx_neon_vip_text_color else R.color.text_color_light_blue
                )
            )
        }
        // If moreView was not found, nothing is shown and the arrow does not turn. Before this
        // point the entries were recolored so the one at index sourceType is highlighted; for
        // example, the default of 1 highlights the child entry on first open.
        moreView?.let { anchorView ->
            popupWindow?.showAt(anchorView, 2, 2, 0, 0)
            arrowView?.let {
                ObjectAnimator.ofFloat(it, "rotation", 0f, 180f).setDuration(300L).start()
            }
        }
    }

    /**
     * 更新选中的 Tab
     */
    private fun updateSelectedTab(textView: TextView) {
        // Highlights the tapped entry and dims the rest. The title then takes the entry's text and
        // the highlight color.
        filterTextList.forEach { tv ->
            tv.setTextColor(
                ContextCompat.getColor(
                    tv.context,
                    if (tv == textView) R.color.fx_neon_vip_text_color else R.color.text_color_light_blue
                )
            )
        }
        titleView?.apply {
            setText(textView.text)
            setTextColor(ContextCompat.getColor(context, R.color.fx_neon_vip_text_color))
        }
        userTab = true

        // Maps the entry's id to the same index it holds in filterTextList, and an unknown id
        // falls back to 0. For example, tapping fx_song_filter_new gives 3, which the first tab
        // receives through setSongOrderMode.
        sourceType = when (textView.id) {
            R.id.fx_song_filter_all -> 0
            R.id.fx_song_filter_child -> 1
            R.id.fx_song_filter_parent -> 2
            R.id.fx_song_filter_new -> 3
            R.id.fx_song_filter_popular -> 4
            else -> 0
        }

        val firstTabView = if (tabView.isNotEmpty()) tabView[0] as SongWorkTabView? else null
        firstTabView?.setSongOrderMode(sourceType)
    }

    /**
     * Dismiss popup
     */
    private fun dismissPopupWindow() {
        popupWindow?.let { pw ->
            if (pw.isShowing) {
                pw.dismiss()
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Reading tabView here builds the tabs if they were never created, and each tab then gets
        // onFinish.
        tabView.forEach { view ->
            view.onFinish()
        }
    }

    fun pauseTabs() {
        tabView.forEach { it.onResume() }
    }

    /**
     * Reset to first tab
     */
    fun resetToFirstTab() {
        // Resets the arrow without animation, then scrolls to page 0. loadContent is called
        // directly as well, so page 0 loads even when it is already current and no page-change
        // callback fires.
        arrowView?.rotation = 0f
        viewPager?.apply {
            setCurrentItem(0, true)
            tabView[0].loadContent()
        }
    }

    /**
     * Apply night mode
     */
    fun applyNightMode() {
        val isNightMode = NightModeManager.getInstance().isNightMode
        // The title follows the day or night color only until the user has picked a filter.
        if (!userTab) {
            titleView?.setTextColor(
                ContextCompat.getColor(
                    getContext(),
                    if (isNightMode) R.color.fx_neon_app_night_text_color else R.color.fx_neon_text_color
                )
            )
        }

        // The tab strip's selected background and its selected and normal text colors are updated
        // in either mode, then invalidated so it redraws.
        tabLayout?.let { layout ->
            layout.updateSelectedBackGround(
                if (isNightMode) R.drawable.fx_live_viewer_text_head_tab_shadow_night else R.drawable.fx_live_viewer_text_head_tab_shadow
            )
            layout.setTxtColorSelected(
                ContextCompat.getColor(
                    layout.context,
                    if (isNightMode) R.color.fx_neon_text_night_color else R.color.common_color_white
                )
            )
            layout.setTxtColorNormal(
                ContextCompat.getColor(
                    layout.context,
                    if (isNightMode) R.color.fx_neon_ink_light_60 else R.color.text_color_translucent
                )
            )
            layout.invalidate()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.fx_song_title_more_layout) {
            // The tap is ignored whenever ClickThrottle.tryAcquire1000ms returns false.
            if (ClickThrottle.tryAcquire1000ms()) {
                showPopupWindow()
            }
        }
    }

    /**
     * Refresh first tab
     */
    fun refreshFirstTab() {
        val tabWork = if (tabView.isNotEmpty()) tabView[0] as SongWorkTabView? else null
        tabWork?.pausePlayback()
    }

    /**
     * Song refresh event (order tab)
     */
    fun onEventMainThread(songRefreshEvent: SongRefreshEvent?) {
        // Refreshes the tab at index 1, the UserSongOrderTabView. The event's contents are not
        // read, so a null event still triggers the refresh.
        val tabLive = if (tabView.isNotEmpty()) tabView[1] as UserSongOrderTabView? else null
        tabLive?.refreshList()
    }

    fun onEventMainThread(songStateEvent: SongStateEvent?) {
        // Null events and states of 0 or below are ignored. A state of 2 hides the filter trigger
        // and any other positive state shows it, whatever page is current.
        if (songStateEvent != null && songStateEvent.state > 0) {
            hidePageState = songStateEvent.state
            moreView?.visibility = if (songStateEvent.state == 2) View.GONE else View.VISIBLE
        }
    }

    override fun onReady() {
        // Colors are applied first, then playback on the first tab resumes.
        applyNightMode()
        val firstTabView = if (tabView.isNotEmpty()) tabView[0] as SongWorkTabView? else null
        firstTabView?.resumePlayback()
    }

    /**
     * ViewPager Adapter
     */
    private inner class TabPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = tabDataList.size

        /**
         * Each page is keyed by its own view, because instantiateItem returns the same view it
         * adds.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view == any

        override fun getPageTitle(position: Int): CharSequence = tabDataList[position].tabName

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (position < 0 || tabView.size <= position) {
                return super.instantiateItem(container, position)
            } else {
                // Adds the tab's rootView to the container and returns it as the page key.
                // Positions outside tabView go to the base implementation instead.
                val contentView = tabView[position].rootView
                container.addView(contentView)
                return contentView
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            super.destroyItem(container, position, any)
            // Removes the page view that instantiateItem added.
            container.removeView(any as View)
        }
    }
}
