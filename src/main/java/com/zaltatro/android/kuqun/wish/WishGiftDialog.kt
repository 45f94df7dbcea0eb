/*
 * Shows a bottom panel where the user picks one wish gift and a count, then reports the choice
 * through WishGiftCallback. Gift groups arrive in onGiftDataLoaded and are merged, trimmed and
 * cached in allGiftCategories. On each showWithGifts, gifts already in the caller's list are
 * filtered out and one HotGiftPager page and tab is built per group. The tab strip and the
 * SwipeViewPage keep each other in step through onTabChanged, selectPage and onPageScrolled, while
 * currentTabIndex and pageViews limit swiping. setupViews must run before anything else, since it
 * assigns every lateinit view.
 */
package com.zaltatro.android.kuqun.wish

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.ktvgift.GiftLoadCallback
import com.zaltatro.android.kuqun.ktvgift.HotGiftPager
import com.zaltatro.android.kuqun.ktvgift.KuqunGiftDelegate
import com.zaltatro.android.kuqun.ktvgift.KuqunGiftSwipeTabView
import com.zaltatro.android.kuqun.ktvgift.bean.GiftGroup
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem
import com.zaltatro.android.kuqun.ktvgift.dialog.GiftCountDialog
import com.zaltatro.android.kuqun.ktvgift.dialog.GiftNumberDialog
import com.zaltatro.android.kuqun.ktvgift.dialog.GiftPagerAdapter
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunBaseDialog
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView
import com.zaltatro.common.base.ViewPager
import com.zaltatro.common.skinpro.util.ColorUtils2
import com.zaltatro.common.swipeTab.SwipeScrollTabView
import com.zaltatro.common.swipeTab.SwipeTabView
import com.zaltatro.common.swipeTab.SwipeViewPage
import com.zaltatro.common.utils.DisplayUtils
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.framework.common.utils.ListUtils
import com.zaltatro.ktv.input.GiftInputHost

/**
 * 心愿礼物选择弹窗：礼物分类栏 + KuqunCommonPageView 加载/空态/失败。
 */
class WishGiftDialog(
    mFragment: DelegateFragment,
    mWishGiftCallback: WishGiftCallback
) : KuqunBaseDialog(mFragment),
    View.OnClickListener,
    GiftLoadCallback,
    ViewPager.OnPageChangeListener,
    SwipeTabView.TabChangeListener,
    SwipeViewPage.SwipeBoundary {

    private val wishGiftCallback: WishGiftCallback = mWishGiftCallback
    private lateinit var mainContent: View
    private lateinit var giftTabViewPage: SwipeViewPage
    private lateinit var swipeScrollTabView: SwipeScrollTabView
    private lateinit var giftSwipeTabView: KuqunGiftSwipeTabView

    // 礼物数量选择
    private lateinit var spinnerContainer: View
    private lateinit var spinnerNumView: TextView
    private lateinit var spinnerArrowView: ImageView

    // 确认发送
    private lateinit var commitView: TextView

    // 缺省视图
    private lateinit var commonPageView: KuqunCommonPageView

    private lateinit var pageAdapter: GiftPagerAdapter
    /**
     * Built on the first free-input choice and reused after that.
     */
    private var inputDialog: GiftCountDialog? = null
    /**
     * Set just before the dismiss that hides this dialog for count input; dismiss passes its
     * inverse to onDismissed and then clears it.
     */
    private var suppressDismissCallback: Boolean = false
    /**
     * One pager per gift group, in the same order as pageViews and the tab titles; bindGiftPages
     * rebuilds it.
     */
    private lateinit var giftHelpers: MutableList<HotGiftPager>
    /**
     * ensureDefaultGift receives this dialog, which is the GiftLoadCallback that gets loading
     * results.
     */
    private val giftDelegate = KuqunGiftDelegate(mFragment.context)
        .apply { ensureDefaultGift(this@WishGiftDialog) }

    /**
     * Merged and trimmed groups from the last successful load; while this is null or empty, the
     * next showWithGifts requests gifts again.
     */
    private var allGiftCategories: List<GiftGroup>? = null
    /**
     * Gifts the caller already has; items with a matching position are left out of the pages.
     */
    private var selectedGifts: List<GiftItem>? = null
    private var selectedGift: GiftItem? = null
    /**
     * Set on each showWithGifts and passed back unchanged in onGiftConfirmed.
     */
    private var targetIndex: Int = 0
    /** 单个礼物个数 */
    private var giftCount = 1

    /**
     * Tab last chosen through selectPage; canScrollPrevious and canScrollNext use it to stop
     * swiping past the ends.
     */
    private var currentTabIndex = 0
    /**
     * Together with primaryIndex, holds the page and item of the last checked gift, which
     * onGiftCheck reads.
     */
    private var secondaryIndex = 0
    private var primaryIndex = 0

    /**
     * Page views in the same order as giftHelpers; its size marks the last page for canScrollNext.
     */
    private val pageViews = ArrayList<View>()
    private var spinnerDialog: GiftNumberDialog? = null

    interface WishGiftCallback {
        /** 点击确认按钮 */
        fun onGiftConfirmed(gift: GiftItem, count: Int, targetIndex: Int)

        /** 弹窗关闭，[byClick] true：点击关闭按钮等 */
        fun onDismissed(byClick: Boolean)
    }

    override fun shouldObserveLifecycle(): Boolean {
        return false
    }

    override fun getLayoutId(): Int = KuqunResources.LayoutRes.kuqun_wish_gift_dialog

    /**
     * Looks up and styles every view, then builds the count popup; the content stays hidden behind
     * the loading state until gifts arrive. All click targets, including the panel and the retry
     * button, go to onClick.
     */
    override fun setupViews() {
        mainContent = findViewById(KuqunResources.IdRes.kuqun_gift_main_content)
        giftTabViewPage = findViewById(KuqunResources.IdRes.kuqun_gift_view_page)
        swipeScrollTabView = findViewById(KuqunResources.IdRes.kuqun_gift_tab_view)
        giftSwipeTabView = KuqunGiftSwipeTabView(context).apply {
            // The same color is used for normal and selected tab text; the middle value is that
            // color at half alpha.
            val dark = fragment.context!!.resources.getColor(KuqunResources.ColorIds.kuqun_gift_light_text)
            setTabColors(dark, ColorUtils2.withAlphaFraction(dark, 0.5f), dark)
            animateTextScale(true)
            setDividerVisible(false)
        }
        swipeScrollTabView.setTabView(giftSwipeTabView)
        giftSwipeTabView.setTabChangeListener(this)
        spinnerContainer = findViewById(KuqunResources.IdRes.kuqun_gift_spinner_container)
        spinnerNumView = findViewById(KuqunResources.IdRes.kuqun_gift_spinner_num)
        spinnerArrowView = findViewById(KuqunResources.IdRes.kuqun_gift_spinner_arrow)
        commitView = findViewById(KuqunResources.IdRes.kuqun_gift_commit)
        commonPageView = findViewById(KuqunResources.IdRes.kuqun_gift_common_page)
        commonPageView.showLoading()
        giftHelpers = mutableListOf()
        pageAdapter = GiftPagerAdapter()
        spinnerDialog = GiftNumberDialog(
            fragment.activity, KuqunResources.LayoutRes.kuqun_gift_count_popup, 1
        ).apply {
            val p = windowParams
            p.gravity = 83
            p.width = SystemUtils.dpToPx(110f)
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Half the gap between screen width and content width, so the popup lines up with the
            // centered content; e.g. a 1080px screen and 1000px content give x = 40.
            p.x = (SystemUtils.getScreenWidth() - fragment.context!!.resources.getDimensionPixelSize(
                KuqunResources.DimenRes.kuqun_gift_content_width)) shr 1
            p.y = fragment.context!!.resources.getDimensionPixelSize(KuqunResources.DimenRes.kuqun_gift_count_popup_y)
            setDarkMode(true)
            // Points the arrow back down whenever the popup closes, undoing updateArrow(false)
            // from the open click.
            setOnDismissListener { updateArrow(true) }
        }
        val closeView = findViewById<ImageView>(KuqunResources.IdRes.kuqun_gift_close)
        closeView.setColorFilter(
            fragment.context!!.resources.getColor(KuqunResources.ColorIds.kuqun_gift_light_text),
            PorterDuff.Mode.SRC_IN
        )
        giftTabViewPage.setOnPageChangeListener(this)
        giftTabViewPage.setSwipeBoundary(this)
        spinnerNumView.setOnClickListener(this)
        commitView.setOnClickListener(this)
        closeView.setOnClickListener(this)
        findViewById<View>(KuqunResources.IdRes.kuqun_gift_panel).setOnClickListener(this)
        commonPageView.setRetryListener(this)
        setupSpinnerBackground()
        setupCommitBackground()
        updateArrow(true)
        // 面板顶部圆角渐变背景
        val panel = findViewById<View>(KuqunResources.IdRes.kuqun_gift_panel)
        val r = LevelStyleHelper.getCornerRadius()
        // The radii round the top two corners and leave the bottom ones square.
        LevelStyleHelper.setBackgroundGradientRadii(
            panel,
            1,
            intArrayOf(0xFFDFF4FDL.toInt(), 0xFFF6F8FBL.toInt(), 0xFFF6F8FBL.toInt()),
            floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        )
    }

    override fun onPageScrolled(i: Int, v: Float, i2: Int) {
        giftSwipeTabView.onPageScrolled(i, v, i2)
    }

    override fun onPageScrollStateChanged(state: Int) {
        // no-op
    }

    /**
     * Called with the chosen tab. Any pending re-enable is removed before swiping is turned off
     * for 100 ms, so quick repeated taps keep extending the pause instead of re-enabling early.
     */
    override fun selectPage(position: Int, smooth: Boolean) {
        currentTabIndex = position
        swipeScrollTabView.scrollToTab(position)
        giftSwipeTabView.setCurrentTab(position)
        // 切换时暂停滑动，100ms 后恢复
        giftTabViewPage.removeCallbacks(pageSettleTask)
        giftTabViewPage.setSwipeEnabled(false)
        giftTabViewPage.postDelayed(pageSettleTask, 100L)
    }

    private val pageSettleTask: Runnable = object : Runnable {
        override fun run() {
            giftTabViewPage.setSwipeEnabled(true)
        }
    }
    /**
     * One listener shared by every pager built in bindGiftPages.
     */
    private val helperCallback = object : HotGiftPager.ItemListener {
        // Stores the chosen gift, passes page p to every pager's updateSelection, and sets the
        // count back to 1.
        override fun onGiftSelected(g: GiftItem, p: Int, i: Int) {
            this@WishGiftDialog.selectedGift = g
            giftHelpers.forEach { it.updateSelection(p) }
            resetSelection()
        }

        override fun onGiftClick(p: Int, i: Int, v: View): Boolean = false

        // Returns false only when the stored page and item are checked again; otherwise it returns
        // true, and stores the indices only when inside is true. E.g. with (0,2) stored,
        // (0,2,true,…) gives false, and (1,0,true,true) gives true and stores (1,0).
        override fun onGiftCheck(p: Int, i: Int, check: Boolean, inside: Boolean): Boolean {
            if (primaryIndex == p && secondaryIndex == i && check) {
                return false
            }
            if (inside) {
                primaryIndex = p
                secondaryIndex = i
            }
            return true
        }
    }

    /**
     * Jumps the pager without animation and sends that group's pager to its first sub-page; an
     * index beyond the built pagers is skipped.
     */
    override fun onTabChanged(i: Int) {
        giftTabViewPage.setCurrentItem(i, false)
        if (ListUtils.isNotEmpty(giftHelpers)) {
            if (i < (giftHelpers).size) (giftHelpers)[i].selectPage(0)
        }
    }

    override fun canScrollPrevious(): Boolean = currentTabIndex > 0

    /**
     * True on any index other than the last page.
     */
    override fun canScrollNext(): Boolean = currentTabIndex != pageViews.size - 1

    /**
     * Any id not listed, such as the close icon or the panel itself, dismisses the dialog.
     */
    override fun onClick(v: View) {
        when (v.id) {
            KuqunResources.IdRes.kuqun_gift_spinner_num -> {
                spinnerDialog?.show3()
                updateArrow(false)
            }

            // With no selected gift, the elvis branch shows the missing-gift toast. A non-positive
            // count returns before the callback. A confirmed gift is followed by dismiss, which
            // reports onDismissed(true).
            KuqunResources.IdRes.kuqun_gift_commit -> selectedGift?.let {
                if (giftCount <= 0) {
                    fragment.showToast("请选择礼物数量")
                    return
                }
                wishGiftCallback.onGiftConfirmed(it, giftCount, targetIndex);dismiss()
            } ?: fragment.showToast("请选择心愿礼物")

            KuqunResources.IdRes.kuqun_common_page_retry, KuqunResources.IdRes.kuqun_common_page_reload -> requestGifts()
            else -> dismiss()
        }
    }

    /**
     * Every dismissal reaches the callback: true for a user close, false for the temporary close
     * in openInputDialog. The flag is then cleared, so the next dismiss counts as a user close
     * again.
     */
    override fun dismiss() {
        super.dismiss()
        wishGiftCallback.onDismissed(!suppressDismissCallback)
        suppressDismissCallback = false
    }

    /**
     * A failed load, or a load where both lists are null, shows the retry page, and a success with
     * no groups shows the empty page. Otherwise hidden gifts are stripped before caching, and
     * pages are built from the cache filtered by selectedGifts.
     */
    override fun onGiftDataLoaded(
        success: Boolean,
        normal: ArrayList<GiftGroup>?,
        special: ArrayList<GiftGroup>?
    ) {
        val merged = mergeGiftLists(normal, special)
        if (success && merged != null) {
            if (merged.isEmpty()) showEmpty() else {
                filterHiddenGifts(merged)
                allGiftCategories = merged
                bindGiftPages(buildFilteredGifts())
            }
        } else {
            showError()
        }
    }

    /**
     * Shows the dialog and resets the count. It loads gifts when the cache is empty. Otherwise it
     * rebuilds the pages only when the caller's gifts differ by position from last time, and in
     * the unchanged case it just returns to the first tab.
     */
    fun showWithGifts(targetIndex: Int, gifts: List<GiftItem>?) {
        super.show()
        this.targetIndex = targetIndex
        resetSelection()
        if (allGiftCategories.isNullOrEmpty()) {
            selectedGifts = gifts
            requestGifts()
        } else {
            if (hasSelectionChanged(gifts)) {
                selectedGifts = gifts
                bindGiftPages(buildFilteredGifts())
            } else {
                selectFirstTab()
            }
        }
    }

    /**
     * Compares by position only, ignoring order: previous [3,5] and new [5,3] count as unchanged,
     * while [3,5] and [3,6] count as changed. A null or empty new list counts as changed only if
     * the previous list had items.
     */
    private fun hasSelectionChanged(list: List<GiftItem>?): Boolean {
        if (list.isNullOrEmpty()) return selectedGifts?.isNotEmpty() == true
        val prev = selectedGifts ?: return true
        if (prev.isEmpty() || prev.size != list.size) return true
        return prev.any { old -> list.none { it.position == old.position } }
    }

    /**
     * Removes the first tier-128 group from each list in place. If one list is null or empty, the
     * other is returned as it stands. When both have groups, only the first tier-2 special group
     * is kept, and only if it has gifts: it gets a default name if unnamed, keeps priced gifts
     * sorted by rising price, and is appended to normal.
     */
    private fun mergeGiftLists(normal: ArrayList<GiftGroup>?, special: ArrayList<GiftGroup>?): ArrayList<GiftGroup>? {
        if (normal == null && special == null) return null
        val motor = normal?.firstOrNull { it.tier == 128 }
        if (motor != null) normal?.remove(motor)
        val hiddenSrc = special?.firstOrNull { it.tier == 128 }
        if (hiddenSrc != null) special?.remove(hiddenSrc)

        if (normal.isNullOrEmpty()) return special
        if (special.isNullOrEmpty()) return normal

        val targetSpecial = special.firstOrNull { it.tier == 2 }
        var hidden: GiftGroup? = null
        if (targetSpecial?.gifts?.isNotEmpty() == true) {
            if (targetSpecial.name.isNullOrEmpty()) targetSpecial.name = "隐藏"
            targetSpecial.gifts = targetSpecial.gifts
                .filter { it.price > 0 }
                .sortedWith(GiftPriceComparator())
            hidden = targetSpecial
        }
        if (hidden != null) normal.add(hidden)
        return normal
    }

    /**
     * In each tier-1 group, keeps only the gifts whose animType is not 1. The scan stops at the
     * first tier-1 group that has no gifts, so later groups are left as they are.
     */
    private fun filterHiddenGifts(list: ArrayList<GiftGroup>) {
        for (group in list) {
            if (group.tier != 1) continue
            val oldGifts = group.gifts
            if (oldGifts.isNullOrEmpty()) break
            val visible = ArrayList<GiftItem>()
            for (g in oldGifts) {
                if (g.animType != 1) visible.add(g)
            }
            group.gifts = visible
        }
    }

    /**
     * Returns null when nothing is cached, and the cache itself when no gifts are selected.
     * Otherwise each group is copied and given only the items whose position matches no selected
     * gift, so the result has as many groups as the cache.
     */
    private fun buildFilteredGifts(): List<GiftGroup>? {
        val all = allGiftCategories
        if (all.isNullOrEmpty()) return null
        val selected = selectedGifts
        if (selected.isNullOrEmpty()) return all
        val res = ArrayList<GiftGroup>(all.size)
        for (group in all) {
            val c = group.copy()
            for (item in group.gifts) {
                if (selected.none { it.position == item.position }) {
                    c.gifts.add(item)
                }
            }
            res.add(c)
        }
        return res
    }

    /**
     * Null input leaves the current pages as they are. Otherwise it builds one pager per group, so
     * pager i, pageViews[i] and tab i all belong to group i. The adapter is detached before its
     * views are replaced and set again afterwards. It ends on the first tab with the content
     * visible.
     */
    private fun bindGiftPages(list: List<GiftGroup>?) {
        if (list == null) return
        val size = list.size
        pageViews.clear()
        giftHelpers.clear()
        for (i in 0 until size) {
            val pager = HotGiftPager(fragment.activity, i, helperCallback, 1, null)
            pager.applyTheme(true)
            giftHelpers.add(pager)
            pageViews.add(pager.view)
        }
        giftTabViewPage.setAdapter(null)
        pageAdapter.setViews(pageViews)
        giftTabViewPage.setAdapter(pageAdapter)
        giftTabViewPage.updatePageCount(pageViews.size)
        if (giftHelpers.isNotEmpty()) {
            for (i in 0 until size) {
                if (i < giftHelpers.size) {
                    val pager = giftHelpers[i]
                    if (i < list.size) {
                        pager.showCategory(list[i])
                    }
                }
            }
        }
        val titles = ArrayList<CharSequence>()
        for (i in pageViews.indices) {
            titles.add(list[i].name)
        }
        giftSwipeTabView.setTabTitles(titles)
        layoutTabs(titles, list)
        selectFirstTab()
        showContent()
    }

    /**
     * currentTabIndex is always reset, but the tab, pager and stored check indices go back to 0
     * only when pagers exist.
     */
    private fun selectFirstTab() {
        currentTabIndex = 0
        if (giftHelpers.isNullOrEmpty()) return
        secondaryIndex = 0
        primaryIndex = 0
        giftSwipeTabView.setCurrentTab(0)
        giftTabViewPage.setCurrentItem(0)
        giftHelpers[0].reset()
    }

    private fun showError() {
        commonPageView.showFailure()
        mainContent.visibility = View.GONE
    }

    private fun showLoading() {
        commonPageView.showLoadingView()
        mainContent.visibility = View.GONE
    }

    private fun showEmpty() {
        commonPageView.showEmptyWithImage()
        mainContent.visibility = View.GONE
    }

    /**
     * Hides the state view entirely, not just its loading or error state.
     */
    private fun showContent() {
        commonPageView.visibility = View.GONE
        mainContent.visibility = View.VISIBLE
    }

    private fun requestGifts() {
        // With no network it returns early and leaves the current view state as it is.
        if (!NetworkUtils.checkNetworkWithToast(fragment.context)) return
        showLoading()
        giftDelegate.loadGiftList(0, 0, 1)
    }

    private fun setupSpinnerBackground() {
        val r = LevelStyleHelper.getSmallCornerRadius()
        val bg = GradientDrawable().apply {
            setColor(0xFFF6F8FBL.toInt())
            // Rounds the left corners and leaves the right ones square.
            cornerRadii = floatArrayOf(r, r, 0f, 0f, 0f, 0f, r, r)
        }
        LevelStyleHelper.setBackgroundCompat(spinnerContainer, bg)
    }

    private fun setupCommitBackground() {
        LevelStyleHelper.setBackgroundLayered(commitView, 1, 0xFFF52771L.toInt(), intArrayOf(0x4CFFFFFF, 0xFFFFFF), 20f)
    }

    /**
     * Runs on each show and each gift choice: it refreshes the popup, registers spinnerCallback
     * again and sets the count back to 1.
     */
    private fun resetSelection() {
        spinnerDialog?.let {
            it.refresh()
            it.setSelectListener(spinnerCallback)
        }
        giftCount = 1
        updateSpinnerText()
    }

    private fun updateSpinnerText() {
        spinnerNumView.text = fragment.context!!.resources
            .getString(KuqunResources.StringRes.kuqun_gift_count_format, giftCount)
    }

    private fun updateArrow(isBottom: Boolean) {
        // 0° while the popup is closed, 180° while it is open.
        spinnerArrowView.rotation = if (isBottom) 0f else 180f
    }

    /**
     * Each tab is at least 60dp wide. extra is half of what remains of 60dp after 15sp × 2 × 1.2.
     * E.g. with 60dp = 180px and 15sp = 45px, extra is (180 − 108) / 2 = 36, and a title measuring
     * 100px scales to 120; since 120 + 72 ≥ 180, its tab gets width 192. The right margin leaves
     * 79dp when week star is enabled and 4dp otherwise.
     */
    private fun layoutTabs(titles: ArrayList<CharSequence>, list: List<GiftGroup>) {
        val tabW = DisplayUtils.dpToPx(context, 60f)
        val extra =
            (tabW - DisplayUtils.spToPx(context, 15f) * 2 * 1.2f).toInt() / 2
        for (i in titles.indices) {
            val tw = giftSwipeTabView.getIndexTabItem(i)
            if (tw.paint == null) {
                continue
            }
            val tabTw = tw.paint!!.measureText(titles[i].toString()) * 1.2f
            if ((tabTw + extra * 2).toInt() >= tabW) {
                giftSwipeTabView.getChildView(i).layoutParams.width = Math.ceil(tabTw.toDouble()).toInt() + extra * 2
            } else {
                giftSwipeTabView.getChildView(i).layoutParams.width = tabW
            }
        }
        (swipeScrollTabView.layoutParams as RelativeLayout.LayoutParams).rightMargin = SystemUtils.dpToPx(
            if (KuqunNavigationUtils.isWeekStarEnabled()) 79f else 4f
        )
    }

    /**
     * Position 0 opens free input. Another in-range position parses that popup label as the count,
     * keeps the previous value if parsing fails, and raises anything below 1 to 1. Positions out
     * of range only refresh the text.
     */
    private val spinnerCallback = object : GiftNumberDialog.SelectListener {
        override fun onSelect(position: Int) {
            if (position == 0) {
                openInputDialog()
            } else if (position > 0 && position < spinnerDialog!!.names.size) {
                spinnerDialog?.let {
                    try {
                        this@WishGiftDialog.giftCount = it.names[position].toInt()
                    } catch (e: Exception) {
                        KgLog.ignoreThrowable(e)
                    }
                }
                this@WishGiftDialog.giftCount = 1.coerceAtLeast(this@WishGiftDialog.giftCount)
            }
            updateSpinnerText()
        }
    }

    /**
     * Builds the input dialog once. When it is not showing, this dialog closes with the suppress
     * flag set, so onDismissed gets false, and the input is toggled.
     */
    private fun openInputDialog() {
        if (inputDialog == null) {
            val listener: GiftInputHost.GiftInputListener =
                object : GiftInputHost.GiftInputListener {
                    override fun onInput(view: View?, msg: String?) {
                        try {
                            // A null or non-numeric message throws here and is caught, keeping the
                            // previous count; "0" or a negative value then becomes 1.
                            giftCount = msg!!.toInt()
                        } catch (e: Exception) {
                            KgLog.ignoreThrowable(e)
                        }
                        this@WishGiftDialog.giftCount = 1.coerceAtLeast(this@WishGiftDialog.giftCount)
                        updateSpinnerText()
                    }
                }
            inputDialog = GiftCountDialog(
                fragment.context!!, listener
            )
            inputDialog!!.showWithConfig(2, 4, "请输入礼物个数") { show() }
        }
        if (inputDialog != null && !inputDialog!!.isShowing) {
            // 临时关闭本弹窗，回调时标记为非用户关闭
            suppressDismissCallback = true
            dismiss()
            inputDialog!!.toggle()
        }
    }

    override fun onTabUnselected(i: Int) {}

    /**
     * Orders gifts by price from low to high; mergeGiftLists uses it to sort the hidden group.
     */
    class GiftPriceComparator : Comparator<GiftItem> {
        override fun compare(o1: GiftItem, o2: GiftItem): Int {
            return compareValues(o1.price, o2.price)
        }
    }
}
