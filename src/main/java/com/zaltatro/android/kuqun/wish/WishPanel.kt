/*
 * Drives the wish entry in the chat room: a lazily inflated panel showing either a looping pager
 * of offered gifts or, for managers, a recommend prompt, plus the dialog opened from it. Data
 * arrives two ways: presenter callbacks through WishView, and EventBus events (WishState pushes,
 * WishPlaceholder resets, HostRoleFlags changes) that reuse the same show and hide paths.
 * dataLoaded stops repeat detail requests until release clears it, and needsReset decides whether
 * bindGiftPager rebuilds the pager adapter.
 */
package com.zaltatro.android.kuqun.wish

import com.zaltatro.android.kuqun.kuqunchat.KuqunChatBaseFragment
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.common.widget.infiniteloopvp.AutoRunViewPagerForInListView
import com.zaltatro.android.common.widget.infiniteloopvp.InfiniteLoopPagerAdapter
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.common.config.KuQunConfig
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.freshman.view.FreshmanItem
import com.zaltatro.android.kuqun.kuqunchat.grouphost.state.HostRoleFlags
import com.zaltatro.android.kuqun.wish.model.WishPlaceholder
import com.zaltatro.android.kuqun.wish.model.WishState
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData
import com.zaltatro.common.utils.NetworkUtils
import de.greenrobot.event.EventBus

class WishPanel(mFragment: KuQunChatFragment, mContentView: View) : View.OnClickListener, WishView {

    companion object

    val fragment: KuQunChatFragment
    private val contentView: View

    private var wishContainer: View? = null
    private var wishEntry: View? = null//有供愿时的包裹容器
    private var wishIcon: ImageView? = null
    private var wishTitle: TextView? = null
    private var wishSubtitle: TextView? = null
    private var giftPager: AutoRunViewPagerForInListView? = null
    private var giftAdapter: GiftPagerAdapter? = null
    private var pagerAdapter: InfiniteLoopPagerAdapter? = null

    private var presenter: WishPresenter? = null
    private var dialog: WishDialog? = null

    private var dataLoaded = false
    private var needsReset = false

    init {
        fragment = mFragment
        contentView = mContentView
        // This registration is paired with the unregister in release, which runs only when endChat
        // is true.
        BusRegistry.register2(javaClass.classLoader, javaClass.name, this)
    }

    /**
     * Hides the panel and closes the dialog on every call; listeners and the bus registration are
     * dropped only when the chat ends. Clearing dataLoaded lets the next requestWishDetail fetch
     * again.
     */
    fun release(endChat: Boolean) {
        if (endChat) {
            releaseListeners()
            EventBus.getDefault().unregister(this)
        }
        cancelDialogTimer()
        hidePanel(true)

        dataLoaded = false
        needsReset = false
        presenter?.reset()
    }

    fun cancelDialogTimer() {
        dialog?.closeAll()
    }

    /***
     * 获取供愿详情
     */
    fun requestWishDetail() {
        // Once a successful detail load sets dataLoaded, further calls do nothing until release.
        if (dataLoaded) return
        if (presenter == null) {
            // This is the only place the presenter is made; until then refreshWish, HostRoleFlags
            // events and count refreshes do nothing, and openDialog only reports the click.
            presenter = WishPresenter(this)
        }
        presenter?.loadWishDetail(GroupStatusManager.getInstance().groupId, 0)
    }

    /**
     * 供愿刷新, 是否需要显示推荐
     */
    fun refreshWish(fromPin: Boolean) {
        presenter?.also {
            // Nothing changes before the wish is ready or when wishCount is exactly 1; otherwise
            // managers refreshing from pin see the recommend prompt, and everyone else gets the
            // panel hidden with the dialog dismissed.
            if (!it.isWishReady()) return
            if (it.wishCount != 1) {
                if (isGroupManager() && fromPin) {
                    showRecommend()
                } else {
                    hidePanel(true)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        openDialog()
    }

    override fun isGroupManager(): Boolean = KuQunGroupMembersManager.getInstance().isManager()

    override fun showWishTip(tip: String?) {
        if (tip.isNullOrEmpty()) return
        KuqunChatBaseFragment.showGlobalToast(tip)
    }

    override fun loadWishDetailFinish(netSuccess: Boolean, cmdType: Int, detail: WishDetailData.Data?) {
        // The dialog gets every result first, whatever the panel does next.
        dialog?.loadWishDetailFinish(netSuccess, cmdType, detail)
        if (netSuccess && detail != null) {
            dataLoaded = true
            // Status 1 is the only value treated as having gifts.
            val hasGift = detail.status == 1
            // On the first load (cmdType 0), a manager who is not room admin and has no gifts
            // keeps the panel as it is; with any other cmdType the same manager falls through to
            // showRecommend.
            if (cmdType == 0 && isGroupManager() && !hasGift && !fragment.isRoomAdmin) {
                return
            }
            //普通用户只有开启了供愿赠送才显示
            if (!isGroupManager() && !hasGift) {
                hidePanel(false)
                return
            }
            // Only managers reach the else branch, since non-managers without gifts returned
            // above.
            if (hasGift) {
                showGifts(detail.giftList)
            } else {
                showRecommend()
            }
        } else if (cmdType == 0) {
            // A failed or empty load hides the panel only for cmdType 0; other command types leave
            // it as it was.
            hidePanel(false)
        }
    }

    override fun loadWishRecommendFinish(netSuccess: Boolean, isLoadMore: Boolean, detail: WishDetailData.Data?) {
        dialog?.loadWishRecommendFinish(netSuccess, isLoadMore, detail)
    }

    //显示供愿加载进度
    override fun setLoadingState(loading: Boolean) {
        dialog?.setLoadingState(loading)
    }

    fun onEventMainThread(event: WishState) {
        when (event.cmd) {
            //1: 供愿数据推送
            1 -> {
                if (event.gifts.isNullOrEmpty()) return
                // Setting needsReset to false makes bindGiftPager rebuild the pager adapter from
                // the pushed list.
                needsReset = false
                presenter?.loadGifts(event.gifts!!)
                showGifts(event.gifts)
                //弹窗显示时, 用推送的数据更新供愿数据
                dialog?.takeIf { it.isShowing }?.also { showing ->
                    val detail = WishDetailData.Data().also {
                        it.giftList = event.gifts
                    }
                    showing.loadWishDetailFinish(true, 0, detail)
                }
            }
            //2: 供愿数量和助力榜数据刷新
            2 -> {
                // Counts update only with a positive page number and size and an already inflated
                // entry that is not GONE; an INVISIBLE entry still updates.
                if (event.pageNo > 0 && event.pageSize > 0 && wishEntry != null && wishEntry?.visibility != View.GONE) {
                    // A null result from updateGiftNums skips all view updates.
                    presenter?.updateGiftNums(event.pageNo, event.pageSize)?.also { gift ->
                        giftAdapter?.updateGift(gift)
                        dialog?.takeIf { it.isShowing }?.also { showing ->
                            showing.bindGiftItems(gift)
                            showing.bindHelpRank(event.helpRanks)
                        }
                        val freshman = fragment.freshmanDelegate
                        if (KuQunConfig.isFreshmanMode() && freshman != null) {
                            freshman.getWishGiftViews().forEach { item ->
                                if (item?.tag == gift.giftId) {
                                    item.updateNums(gift)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun onEventMainThread(event: WishPlaceholder) {
        //供愿状态改变后清除供愿数据, 管理员显示推荐, 否则隐藏供愿
        presenter?.clearWish()
        // Recommend needs both the manager flag and room admin; hidePanel(false) leaves the dialog
        // open, so the next line dismisses it if it is showing.
        if (isGroupManager() && fragment.isRoomAdmin) {
            showRecommend()
        } else {
            hidePanel(false)
        }
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun onEventMainThread(event: HostRoleFlags) {
        if (!event.hasAnyHostFlag()) return
        presenter?.also {
            if (!it.isWishReady()) return
            // Same rule as refreshWish, but decided by the host role instead of the manager flag and
            // fromPin.
            if (it.wishCount != 1) {
                if (KuQunGroupMembersManager.getInstance().isHost()) {
                    showRecommend()
                } else {
                    hidePanel(true)
                }
            }
        }
    }

    /**
     * Auto-run is allowed only while the anchor is online and the pager is attached to a window; a
     * missing pager counts as false.
     */
    private var loopListener: AutoRunViewPagerForInListView.AutoRunCheck? = object : AutoRunViewPagerForInListView.AutoRunCheck {
        override fun check(): Boolean {
            return giftPager?.let { it ->
                fragment.isAnchorOnline && ViewCompat.isAttachedToWindow(it)
            } ?: false
        }
    }

    private var pageListener: ViewPager.OnPageChangeListener? = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            pauseGiftPager()
            resumeGiftPager()
        }

        override fun onPageSelected(position: Int) {}

        override fun onPageScrollStateChanged(state: Int) {}
    }

    private var itemClickListener: AutoRunViewPagerForInListView.OnPageClickListener? = object : AutoRunViewPagerForInListView.OnPageClickListener {
        override fun onPageClick(view: View, position: Int) {
            openDialog()
        }
    }

    private fun initViews() {
        // A non-null wishEntry means the stub is already inflated; a ViewStub can be inflated only
        // once, so this guard keeps repeat calls from failing.
        if (wishEntry != null) return
        val wishStub = contentView.findViewById<View>(R.id.wish_stub) as ViewStub
        wishStub.inflate()

        wishContainer = contentView.findViewById(R.id.wish_container)
        wishEntry = contentView.findViewById(R.id.wish_entry)
        wishIcon = contentView.findViewById<View>(R.id.wish_icon) as ImageView
        wishTitle = contentView.findViewById<View>(R.id.wish_title) as TextView
        wishSubtitle = contentView.findViewById<View>(R.id.wish_subtitle) as TextView
        giftPager = contentView.findViewById<View>(R.id.wish_gift_pager) as AutoRunViewPagerForInListView

        wishEntry?.setOnClickListener(this)
        giftPager?.also {
            it.setInterval(6000)
            it.setAutoRunCheck(loopListener)
            it.setOnPageChangeListener(pageListener)
            it.setPageClickListener(itemClickListener)
        }
        // In freshman mode the container stays GONE, while bindGiftPager and showRecommend feed
        // wish items to the freshman delegate.
        if (KuQunConfig.isFreshmanMode()) {
            wishContainer?.visibility = View.GONE
        }
    }

    private fun isPanelVisible(): Boolean {
        return wishEntry?.visibility == View.VISIBLE
    }

    //隐藏供愿面板
    private fun hidePanel(dismissDialog: Boolean) {
        // Hiding always pauses auto-run; the dialog is dismissed only on request, so detail
        // results can hide the panel without closing an open dialog.
        wishEntry?.visibility = View.GONE
        pauseGiftPager()
        if (dismissDialog) {
            dismissDialog()
        }
    }

    //关闭供愿弹窗
    private fun dismissDialog() {
        dialog?.takeIf { it.isShowing }?.also {
            it.dismiss()
        }
    }

    //显示供愿面板
    private fun showGifts(gifts: List<WishDetailData.WishGift>?) {
        //如果供愿数据为null, 直接隐藏供愿
        if (gifts.isNullOrEmpty()) {
            hidePanel(false)
            return
        }
        // Visibility is read before initViews, so the first inflation counts as a hidden-to-shown
        // change and reports exposure.
        val isVis = isPanelVisible()
        initViews()
        bindGiftPager(gifts)
        LevelStyleHelper.hideViews(wishIcon, wishTitle)
        LevelStyleHelper.showViews(wishEntry, giftPager, wishSubtitle)
        wishSubtitle?.apply {
            val radius = LevelStyleHelper.getCornerRadius()
            val drawable = LevelStyleHelper.createRoundedDrawable(
                0x80000000.toInt(),
                floatArrayOf(radius, radius, radius, radius, radius, radius, 0f, 0f)
            )
            LevelStyleHelper.setBackgroundCompat(this, drawable)
        }
        if (!isVis) { //面板由隐藏变为显示时上报
            WishStatistics.reportExposure()
        }
    }

    //显示供愿推荐面板
    private fun showRecommend() {
        // Auto-run is paused first because the pager is hidden in recommend mode, including when a
        // non-manager gets the panel hidden below.
        pauseGiftPager()
        //非管理员不显示推荐
        if (!isGroupManager()) {
            hidePanel(false)
            return
        }

        val isVis = isPanelVisible()
        initViews()
        LevelStyleHelper.showViews(wishEntry, wishIcon, wishTitle)
        LevelStyleHelper.hideViews(giftPager, wishSubtitle)
        wishIcon?.also { icon ->
            Glide.with(fragment).load("http://static.example/56cfa6520d9c6c3db6d73d74423de717.png").into(icon)
        }
        wishTitle?.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // The negative top margin pulls the title above its laid-out position.
            params.topMargin = -fragment.resources.getDimensionPixelSize(R.dimen.wish_title_top_margin)
            params.bottomMargin = fragment.resources.getDimensionPixelSize(R.dimen.wish_title_bottom_margin)
            val startColor = 0xFF76D7FF.toInt()
            val endColor = 0xFF2275FF.toInt()
            LevelStyleHelper.setGradientText(this, 1, intArrayOf(startColor, endColor), 10)
        }
        if (!isVis) {
            WishStatistics.reportExposure()
        }
        if (KuQunConfig.isFreshmanMode()) {
            val tip = WishTip().also {
                it.setTip("http://static.example/56cfa6520d9c6c3db6d73d74423de717.png")
            }
            // Freshman mode adds the tip as an item of type 2 that opens the same dialog; gifts
            // use type 1 in bindGiftPager.
            val item = FreshmanItem(2, tip).apply {
                clickListener = View.OnClickListener { openDialog() }
            }
            fragment.freshmanDelegate?.addItem(item)
        }
    }

    private fun openDialog() {
        // Without a network the method returns before even reporting the click.
        if (!NetworkUtils.checkNetworkWithToast(fragment.baseActivity)) return
        presenter?.also {
            // The dialog is built once and reused, so it keeps the role read when it was created.
            if (dialog == null) {
                dialog = WishDialog(fragment as DelegateFragment, it, KuQunGroupMembersManager.getInstance().myRole)
            }
            dialog?.showWish(true)
        }
        WishStatistics.reportClick()
    }

    private fun bindGiftPager(gifts: List<WishDetailData.WishGift>) {
        giftPager?.also { pager ->
            var builderChange = giftAdapter == null || !needsReset
            if (!builderChange) {
                giftAdapter?.apply {
                    builderChange = this.isGiftListChanged(gifts)
                }
            }
            if (builderChange) {
                // The !! throws if the fragment has no activity when a rebuild is needed.
                val activity = fragment.baseActivity!!
                giftAdapter = GiftPagerAdapter(activity, gifts)
                // Rebuilding stops auto-run and drops the loop adapter, so the next block wraps
                // the new gift adapter and returns to page 0.
                pager.stopAutoRun()
                pagerAdapter = null
                needsReset = true
            }
            if (pagerAdapter == null) {
                pagerAdapter = InfiniteLoopPagerAdapter(giftAdapter)
                pager.setAdapter(pagerAdapter)
                pager.setCurrentItem(0)
            }
            pagerAdapter?.notifyDataSetChanged()
            // Auto-run restarts after every bind, whether or not the adapter was rebuilt.
            pager.restartAutoRun()
        }
        if (KuQunConfig.isFreshmanMode() && gifts != null) {
            val items = gifts.map { gift ->
                FreshmanItem(1, gift).apply {
                    clickListener = View.OnClickListener { openDialog() }
                }
            }
            fragment.freshmanDelegate?.also {
                it.setItems(items)
                it.addItem(null)
            }
        }
    }

    private fun resumeGiftPager() {
        giftPager?.startAutoRun()
    }

    private fun pauseGiftPager() {
        giftPager?.stopAutoRun()
    }

    private fun releaseListeners() {
        // Clears the listener fields and the pager's auto-run check and page listener; only
        // release calls this, and only when the chat ends.
        itemClickListener = null
        loopListener = null
        giftPager?.setAutoRunCheck(null)
        giftPager?.setOnPageChangeListener(null as ViewPager.OnPageChangeListener?)
    }
}
