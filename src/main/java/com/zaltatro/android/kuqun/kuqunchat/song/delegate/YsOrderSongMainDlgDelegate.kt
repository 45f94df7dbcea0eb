/*
 * Shows a fixed-height song dialog with a tab bar over a swipeable pager of song lists.
 * showOrderSongDialog builds the dialog and views once. On each call it then releases the previous
 * SongPagerAdapter and rebuilds the adapter and its PagerDelegate in setupTabs. It then loads the
 * adapter, resumes its pages, selects the requested tab and opens the dialog. currentTab is shared
 * by the show calls, the pager's page-selected callback and selectFirstTab. Dismissing the dialog
 * releases the pages and drops the adapter, so initViews must have run before setupTabs,
 * refreshView or selectFirstTab touch the lateinit views.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.common.delegate.DelegateTitleBar
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.SongPagerAdapter
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongConfig
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager
import com.zaltatro.common.swipeTab.SwipeTabView
import com.zaltatro.common.swipeTab.SwipeViewPage
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils
import com.zaltatro.yusheng.pr.delegate.MessageCallback
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogBaseDelegate

/**
 * Description:点歌弹窗代理
 */
internal class YsOrderSongMainDlgDelegate(
    kuQunChatFragment: KuQunChatFragment,
    contentView: View,
    component: MessageCallback
) : YSAbsDialogBaseDelegate(
    kuQunChatFragment,
    contentView,
    component
), View.OnClickListener {

    /**
     * Recreated on every show and set to null on dismiss, so it is null whenever the dialog has
     * been dismissed.
     */
    private var orderSongAdapter: SongPagerAdapter? = null//点歌页面数据适配器
    /**
     * Rebuilt together with the adapter in setupTabs; used to move the pager and the tab bar to a
     * given tab.
     */
    private var songTabDelegate: PagerDelegate? = null

    /**
     * Assigned only in initViews; reading one before the first show throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private lateinit var tabView: SwipeTabView
    private lateinit var viewPager: SwipeViewPage
    private lateinit var closeIcon: ImageView
    private lateinit var titleBarView: View

    /**
     * Written by showOrderSongDialog, by the page-selected callback and by selectFirstTab, and
     * read when tabs are selected.
     */
    private var currentTab: Int = 0//当前tab
    private var sourceId: Long = 0
    private var pendingMode: Int = 0
    /**
     * Nullable and set by both showOrderSongDialog and setRequestType.
     */
    private var requestType: Int? = -1

    companion object {}

    override fun createContentView(): View {
        if (view == null) {
            view = LayoutInflater.from(getContext())
                .inflate(KuqunResources.LayoutRes.kuqun_song_choose_dialog, null, false)
        }
        return view
    }

    override fun getLayoutId(): Int {
        return 100
    }

    override fun getLogTag(): String {
        return "YsOrderSongMainDlgDelegate"
    }

    fun showOrderSongDialog(
        type: Int,
        pageType: Int,
        anchorId: Long,
        editable: Boolean,
        tab: Int,
        orderCount: Int
    ) {
        if (dialog == null) {
            initViews()
        }
        // Records the requested tab and type before the pages are rebuilt, so the tab selection
        // below uses the new values.
        run {

            //重置数据状态
            currentTab = tab
            this.pendingMode = pendingMode
            requestType = type
            this.sourceId = sourceId
        }
        refreshView()//刷新界面样式
        // The old adapter's pages are released before a new adapter is built. This way each show
        // reflects the current admin status and config.
        orderSongAdapter?.releasePages()
        orderSongAdapter = null
        setupTabs()
        // Editing is also turned on when the channel's group status is enabled, even if the caller
        // passed editable = false.
        orderSongAdapter?.refresh(
            pageType,
            anchorId,
            type,
            editable || YSChannelManager.isGroupStatusEnabled()
        )
        orderSongAdapter?.setOrderCount(orderCount)
        orderSongAdapter?.resumePages()
        // 选择当前位置
        songTabDelegate?.selectTab(currentTab, true)
        songTabDelegate?.getTabBar()?.setCurrentTab(currentTab)
        open()

    }

    /**
     * Same as the full overload, but always opens on tab 0.
     */
    fun showOrderSongDialog(
        type: Int,
        pageType: Int,
        anchorId: Long,
        editable: Boolean,
        orderCount: Int
    ) {
        showOrderSongDialog(type, pageType, anchorId, editable, 0, orderCount)
    }

    /**
     * After the type is stored, the dialog jumps back to the first tab, but only if it is usable
     * (see selectFirstTab).
     */
    fun setRequestType(requestType: Int?) {
        this.requestType = requestType
        selectFirstTab()
    }

    private fun initViews() {
        dialog =
            showDialog(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.toPx(getContext(), 480f), true)//设置高度为480的对话框
        rootView = findView2(KuqunResources.IdRes.kuqun_song_choose_root_view)
        tabView = findView2(KuqunResources.IdRes.kuqun_song_choose_tab_layout) as SwipeTabView
        viewPager = findView2(KuqunResources.IdRes.kuqun_song_choose_viewpager) as SwipeViewPage
        tabView.setBackgroundColor(Color.TRANSPARENT)
        tabView.setDividerVisible(false)
        tabView.setTextSizes(15f, 15f)
        tabView.setIndicatorColor(Color.WHITE)
        tabView.setBackgroundColor(Color.TRANSPARENT)

        //初始化顶部标题栏
        closeIcon = findView2(KuqunResources.IdRes.kuqun_song_choose_close_iv) as ImageView
        titleBarView =
            findView2(KuqunResources.IdRes.kuqun_song_choose_titlebar_view)//点歌列表弹窗头部标题栏
        closeIcon.setOnClickListener(this)
        //设置圆角背景
        val radius = SystemUtils.dpToPx(10f)
        LevelStyleHelper.setBackgroundCompat(
            titleBarView,
            LevelStyleHelper.createSolidRadiiDrawable(
                0x19000000,
                floatArrayOf(
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    radius.toFloat(),
                    0f,
                    0f,
                    0f,
                    0f
                )
            )
        )
    }

    /**
     * 初始化Tab
     */
    private fun setupTabs() {
        //设置管理员或普通用户
        val isGroupAdmin = fragment?.isRoomAdmin() ?: false
        //初始化列表页面
        orderSongAdapter = SongPagerAdapter(fragment, isGroupAdmin)
        //初始化点歌容器代理
        val songTabDelegate =
            PagerDelegate(
                (fragment as DelegateFragment),
                orderSongAdapter,
                object : DelegateTitleBar.PageChangeListener {
                    override fun onPageDeselected(page: Int) {

                    }

                    override fun onPageScrolled(
                        page: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageSelected(page: Int) {
                        currentTab = page
                        orderSongAdapter?.onPageSelected(page)
                    }

                })
        this.songTabDelegate = songTabDelegate

        //设置容器前后关系
        songTabDelegate.bindViews(tabView, viewPager)
        // The tab count comes from the adapter, which was built with the same admin flag as the
        // titles below.
        songTabDelegate.setTabCount(orderSongAdapter!!.getCount())
        //初始化tab分页标题
        var titles: List<String?>?
        if (OrderSongConfig.isEnabled) {
            titles = arrayListOf("观众点唱", "本场歌曲")
        } else {
            titles = arrayListOf("点唱", "本场歌曲")
        }
        //非管理员只显示本场歌曲
        if (!isGroupAdmin) {
            titles = arrayListOf("本场歌曲")
        }
        val tabView = songTabDelegate.getTabBar()
        tabView?.setTabTitles(titles)
        tabView?.setDividerVisible(false)
        // Builds a colour state list from the primary and secondary tab text colours.
        tabView?.setTabTextColor(
            SystemUtils.createColorStateList(
                getContext()!!.resources.getColor(KuqunResources.ColorIds.kuqun_song_tab_text_primary),
                getContext()!!.resources.getColor(KuqunResources.ColorIds.kuqun_song_tab_text_secondary)
            )
        )
    }

    /**
     * 刷新界面样式
     */
    fun refreshView() {
        // Returns before the dialog exists, because rootView is not yet assigned.
        if (dialog == null) {
            return
        }
        //暂停所有页面
        if (orderSongAdapter != null && viewPager != null) {
            orderSongAdapter?.pauseAll()
        }
        rootView.setBackground(
            KuQunThemeColors.createTopRoundedBackground()
        )
    }

    /**
     * 对话框可用时通知适配器并刷新界面样式
     */
    fun selectFirstTab() {
        // Does nothing when the activity or fragment can no longer be used, or before the dialog
        // has been built.
        if (isActivityUnusable() || isFragmentUnusable()) {
            return
        }
        //判断dialog的正确性
        if (dialog == null) {
            return
        }
        if (orderSongAdapter != null && viewPager != null) {
            // Notifies the adapter that page 1 is being left before the dialog switches to tab 0
            // below.
            orderSongAdapter?.onPageDeselected(1)
        }

        refreshView()
        currentTab = 0
        songTabDelegate?.selectTab(currentTab, true)
        songTabDelegate?.getTabBar()?.setCurrentTab(currentTab)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            KuqunResources.IdRes.kuqun_song_choose_close_iv -> {
                dismiss()
                return
            }
            else -> {
                return
            }
        }
    }

    /**
     * Releases the pages and drops the adapter on dismiss; the next showOrderSongDialog builds a
     * new one.
     */
    override fun onDialogDismissed() {
        super.onDialogDismissed()
        orderSongAdapter?.releasePages()
        orderSongAdapter = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 点歌状态被修改时刷新歌曲列表
     */
    fun onOrderSongStatusChanged() {
        // Acts only while the dialog is showing; it then tells the adapter that page 0 was
        // deselected, which is the hook used to refresh the song list.
        KgLog.logDebugWithTag("handleOrderSongStatusChange", "handleOrderSongStatusChange()")
        if (isShowing()) {
            KgLog.logDebugWithTag(
                "handleOrderSongStatusChange",
                "handleOrderSongStatusChange dialog is showing , refresh the song list"
            )
            orderSongAdapter?.onPageDeselected(0)
        }
    }
}
