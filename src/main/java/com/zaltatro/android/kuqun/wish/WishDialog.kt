/*
 * Shows a group's wish panel: a manager picks up to three wished gifts and submits them, while
 * other members (and a manager whose wishCount is 1) see the wish together with a ranking of up to
 * three helpers. Loading runs one way: requestWish asks WishPresenter to fetch, and the presenter
 * answers through the WishView callbacks loadWishDetailFinish and loadWishRecommendFinish. These
 * swap the loading/error page for content and bind the gift slots and rank. Gift edits made in the
 * slot views go to the presenter through one shared listener, after which the coin total and
 * commit button are refreshed from the presenter's state. The gift picker and the rank web page
 * replace this dialog on screen and bring it back through showWish(false), which does not reload.
 */
package com.zaltatro.android.kuqun.wish

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunchat.KuqunWebDialog
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunBaseDialog
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.event.IntEvent
import com.zaltatro.android.kuqun.kuqunchat.event.MemberFlagEvent
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.ktvgift.bean.GiftItem
import com.zaltatro.android.kuqun.packprop.api.PackPropApi
import com.zaltatro.android.kuqun.packprop.PackagePropUtils
import com.zaltatro.android.kuqun.packprop.entity.PackagePropTypeListEntity
import com.zaltatro.android.kuqun.recharge.widget.KuqunCoinItemView
import com.zaltatro.android.kuqun.widget.KuqunCommonPageView
import com.zaltatro.android.kuqun.widget.KuqunTransTextView
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData.WishGift
import com.zaltatro.android.kuqun.wish.widget.KuqunWishGiftItemView
import com.zaltatro.android.kuqun.wish.widget.UserWithOrderView
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.utils.ClickUtils
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.dorvatia.utils.expandClick
import de.greenrobot.event.EventBus
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * wishType is not used by the dialog itself; it is handed to every gift slot in bindGifts together
 * with the presenter's wishCount.
 */
class WishDialog(fragment: DelegateFragment, private val wishPresenter: WishPresenter, private val wishType: Int) : KuqunBaseDialog(fragment), View.OnClickListener, WishView {
    private lateinit var contentView: View
    private lateinit var giftItemLayout: View
    /**
     * Always three entries, matching the three slot views in the layout; every loop over gift
     * slots assumes indices 0 to 2.
     */
    private lateinit var giftItemViews: Array<KuqunWishGiftItemView?>
    private lateinit var headerView: View
    private lateinit var wishRuleView: TextView
    private lateinit var commitView: KuqunTransTextView
    private lateinit var titleView: TextView
    private lateinit var helpLayoutView: View
    private lateinit var helpRankView: LinearLayout
    private lateinit var helpEmptyView: View
    private lateinit var commonPageView: KuqunCommonPageView
    private lateinit var titleLayoutView: View
    private lateinit var totalCoinView: KuqunCoinItemView
    private lateinit var batchChangeView: View
    /**
     * Created on first add in onItemAdd and reused afterwards, so its callback object is built
     * once.
     */
    private var giftDialog: WishGiftDialog? = null
    private var rankDialog: KuqunWebDialog? = null
    /**
     * Every clickable view shares this dialog's onClick, which dispatches on view id. Taps on the
     * root fall through to the else branch and dismiss, while taps on the content view are
     * swallowed. The dialog starts on the loading page until a presenter callback arrives.
     */
    override fun setupViews() {
        contentView = findViewById(R.id.kuqun_content_view)
        titleLayoutView = findViewById(R.id.kuqun_wish_title_layout)
        titleView = findViewById(R.id.kuqun_wish_title_text)
        headerView = findViewById(R.id.kuqun_wish_header_view)
        totalCoinView = findViewById(R.id.kuqun_wish_total_coin)
        batchChangeView = findViewById(R.id.kuqun_wish_batch_change_view)
        giftItemLayout = findViewById(R.id.kuqun_wish_gift_container)
        giftItemViews = arrayOf<KuqunWishGiftItemView?>(
            findViewById(R.id.kuqun_wish_gift_item1),
            findViewById(R.id.kuqun_wish_gift_item2),
            findViewById(R.id.kuqun_wish_gift_item3)
        )
        wishRuleView = findViewById(R.id.kuqun_wish_rule_text)
        commitView = findViewById(R.id.kuqun_wish_commit)
        helpLayoutView = findViewById(R.id.kuqun_wish_help_rank)
        helpRankView = findViewById(R.id.kuqun_help_rank_list)
        helpEmptyView = findViewById(R.id.kuqun_help_rank_empty)
        commonPageView = findViewById(R.id.kuqun_common_page_view)
        val rootView: View = findViewById(R.id.kuqun_wish_root_view)
        val ruleTextView: TextView = findViewById(R.id.kuqun_wish_rank_entry)
        rootView.setOnClickListener(this)
        ruleTextView.setOnClickListener(this)
        batchChangeView.setOnClickListener(this)
        commitView.setOnClickListener(this)
        contentView.setOnClickListener(this)
        // The page view's reload and retry buttons land in onClick under their own ids and trigger
        // requestWish.
        commonPageView.setRetryListener(this)
        commitView.setPressedAlpha(1.0f)
        totalCoinView.setTextColor(fragment.resources.getColor(R.color.kuqun_wish_coin_text))
        commonPageView.showLoading()
        rootView.layoutParams.height = fragment.resources.getDimensionPixelOffset(R.dimen.kuqun_wish_dialog_height)
        val bannerView: ImageView = findViewById(R.id.kuqun_wish_banner)
        Glide.with(fragment).load("http://cdn.example/56cfa6520d9c6c3db6d73d74423de717.png").into(bannerView)
        expandClick(ruleTextView, -1, 15)
    }

    override fun getLayoutId(): Int = R.layout.kuqun_wish_dialog

    /**
     * Dispatches by id. Branches that open another screen dismiss this dialog first and rely on
     * that screen's callback to reopen it.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.kuqun_wish_rank_entry -> {
                // Each network-bound branch checks connectivity first and returns after the toast,
                // leaving the dialog unchanged.
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) return
                WishStatistics.reportRankClick()
                // The web dialog is kept between clicks and reactivated here; closeAll deactivates
                // it.
                if (rankDialog == null) rankDialog = KuqunWebDialog()
                rankDialog?.let {
                    it.setActive(true)
                    it.open(fragment, "https://web.example/cterm/ys_wish_rank/m/views/index.html", 0, object : KuqunWebDialog.RankCallback {
                        override fun onClose() {
                            // Closing the rank page reopens this dialog without a reload, because
                            // refresh is false.
                            this@WishDialog.showWish(false)
                        }
                    })
                }
                dismiss()
            }
            R.id.kuqun_wish_batch_change_view -> {
                // Only group managers may swap in a new batch of suggested gifts; for others the
                // click is ignored.
                if (!NetworkUtils.checkNetworkWithToast(fragment.context) || !isGroupManager()) {
                    return
                }
                // Blocks further clicks on the batch button for 500 ms to avoid duplicate refresh
                // requests.
                ClickUtils.preventRepeatClick(batchChangeView, 500L)
                WishStatistics.reportBatchChangeClick()
                // This passes true, whereas requestWish calls refreshWish with false.
                wishPresenter.refreshWish(GroupStatusManager.getInstance().groupId, true)
            }
            R.id.kuqun_reload_view, R.id.kuqun_retry_view -> requestWish()
            R.id.kuqun_wish_commit -> {
                val gifts = wishPresenter.wishGiftsJson
                // If the presenter's gift JSON is empty, no request is sent and no progress dialog
                // appears.
                if (gifts.isEmpty()) return
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) return
                // The progress dialog is dismissed again in loadWishDetailFinish or
                // setLoadingState.
                fragment.showProgressDialog()
                wishPresenter.submitWish(GroupStatusManager.getInstance().groupId, gifts)
            }
            R.id.kuqun_wish_help_user -> {
                if (!NetworkUtils.checkNetworkWithToast(fragment.context)) return
                // The tag is the helper's userId, set in bindHelpRank; only a Long tag opens a
                // member card.
                val memberId = v.tag
                if (memberId is Long) {
                    var member = KuQunMemberHelper.getMember(memberId)
                    // If the member is not in the local list, a member carrying only the id is
                    // shown instead.
                    if (member == null) member = KuQunMember(memberId)
                    KuqunUtils.showMemberCard(fragment, member, false, null, 1)
                    dismiss()
                }
            }
            // Empty on purpose, so taps inside the panel do not reach the dismissing else branch.
            R.id.kuqun_content_view -> {
            }
            else -> dismiss()
        }
    }

    override fun isGroupManager(): Boolean {
        return KuQunGroupMembersManager.getInstance().isManager()
    }

    /**
     * True only for a manager whose wishCount is not 1. For example, a manager with wishCount 1
     * and any non-manager both get the helper-rank view.
     */
    private val isWishMode: Boolean
        get() = isGroupManager() && wishPresenter.wishCount != 1


    /**
     * A type-1 request whose data has status 0 dismisses the dialog for non-managers. For managers
     * it returns early and leaves the current views as they are. Any other successful result shows
     * content and binds gifts and rank. A failure or null data shows the error page.
     */
    override fun loadWishDetailFinish(success: Boolean, requestType: Int, data: WishDetailData.Data?) {
        fragment.dismissProgressDialog()
        if (success && data != null) {
            if (requestType == 1) {
                if (data.status == 0) {
                    if (isGroupManager()) return
                    dismiss()
                    return
                }
            }
            showContent()
            bindGifts(data.giftList)
            bindHelpRank(data.helpList)
            updateContentLayout()
        } else {
            showLoadError()
        }
    }

    /**
     * Results that arrive when the dialog is not in wish mode close it. A failed load that only
     * means no suggestions is still shown as content, while other failures show the error page.
     */
    override fun loadWishRecommendFinish(success: Boolean, isEmptyResult: Boolean, data: WishDetailData.Data?) {
        if (!isWishMode) {
            dismiss()
            return
        }
        if (!success) {
            if (isEmptyResult) {
                showContent()
            } else {
                showLoadError()
            }
            return
        }
        showContent()
        // Null data binds all three slots as empty.
        bindGifts(if (data == null) null else data.giftList)
        val rule = data?.text ?: ""
        // A non-empty rule keeps the visibility bindGifts just gave it, which is visible in wish
        // mode.
        if (rule.isEmpty()) {
            wishRuleView.visibility = View.GONE
        } else {
            wishRuleView.text = rule
        }
        updateContentLayout()
    }

    /**
     * The loading flag is ignored; the only effect is to hide the progress dialog.
     */
    override fun setLoadingState(loading: Boolean) {
        fragment.dismissProgressDialog()
    }

    override fun showWishTip(tip: String?) {}

    /**
     * Shows the dialog and reloads only when asked to and the presenter reports a pending state.
     * Callbacks from other dialogs pass false, so the bound data is kept.
     */
    fun showWish(refresh: Boolean) {
        super.show()
        if (refresh && wishPresenter.isPending()) {
            updateContentLayout()
            requestWish()
        }
        WishStatistics.reportDialogExposure()
    }

    private val giftItemListener: KuqunWishGiftItemView.OnWishActionListener = object : KuqunWishGiftItemView.OnWishActionListener {
        override fun canUpdate(): Boolean {
            // Only the host may change gift slots.
            return KuQunGroupMembersManager.getInstance().isHost()
        }


        override fun onItemAdd(position: Int) {
            if (!NetworkUtils.checkNetworkWithToast(fragment.context)) return
            // The callback writes the chosen gift into the presenter and the matching slot view,
            // then reopens this dialog.
            if (giftDialog == null) {
                giftDialog = WishGiftDialog(fragment, object : WishGiftDialog.WishGiftCallback {
                    override fun onGiftConfirmed(selectedGift: GiftItem, giftId: Int, index: Int) {
                        // The picked gift carries the slot's giftId in extraValue before the
                        // presenter stores it at index.
                        selectedGift.extraValue = giftId
                        wishPresenter.addGift(selectedGift, index)
                        giftItemViews[index]?.showGift(WishDetailData.fromKtvGift(selectedGift))
                        totalCoinView.setCoinCount(wishPresenter.wishId.toString())
                        updateCommitButton()
                        showWish(false)
                    }

                    override fun onDismissed(refresh: Boolean) {
                        if (refresh) {
                            showWish(false)
                        }
                    }
                })
            }
            giftDialog?.showWithGifts(position, wishPresenter.wishGifts)
            // The picker replaces this dialog; onGiftConfirmed or onDismissed(true) shows it
            // again.
            dismiss()
        }

        // The slot view's count argument is forwarded as sendGift's from value.
        override fun onGiftSend(giftId: Int, num: Int) {
            sendGift(giftId, num)
            WishStatistics.reportSatisfyClick()
        }

        // Removal goes through the presenter first, so the coin view and commit button read the
        // updated state.
        override fun onGiftRemove(index: Int) {
            wishPresenter.removeGift(index)
            totalCoinView.setCoinCount(wishPresenter.wishId.toString())
            updateCommitButton()
        }
    }

    /**
     * Hands each slot its index and the shared listener. giftItemListener is declared above this
     * block, so it is already set, and giftItemViews must have been assigned by setupViews before
     * this runs.
     */
    init {
        for (i in giftItemViews.indices) {
            giftItemViews[i]?.setPosition(i)
            giftItemViews[i]?.setListener(giftItemListener)
        }
    }

    /**
     * Uses the tall height only for a host whose wishCount is 1. Only the first four of the eight
     * corner values carry the radius; the last four are zero.
     */
    private fun updateContentLayout() {
        val anchorWhish = wishPresenter.wishCount == 1
        val canContinue = KuQunGroupMembersManager.getInstance().isHost() && anchorWhish
        contentView.layoutParams.height = fragment.resources.getDimensionPixelOffset(if (canContinue) R.dimen.kuqun_wish_dialog_height_tall else R.dimen.kuqun_wish_dialog_height)
        val radius = LevelStyleHelper.getCornerRadius()
        LevelStyleHelper.setBackgroundGradientRadii(contentView, 1, intArrayOf(0xFFDFF4FD.toInt(), 0xFFF6F8FB.toInt()), floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f))
    }

    /**
     * Passes the same gift to every slot and leaves it to each view to decide whether it matches.
     */
    fun bindGiftItems(gift: WishGift) {
        for (giftItemView in giftItemViews) {
            giftItemView?.updateGiftNums(gift)
        }
    }

    /**
     * Fills slots 0 to 2, giving null to slots past the list's end. In wish mode it sums total
     * times coins for each gift; for example, gifts of 3×10 and 2×50 give 130. The product is
     * computed before conversion to Long.
     */
    private fun bindGifts(gifts: List<WishGift>?) {
        val wishCount = wishPresenter.wishCount
        val wishMode = isWishMode
        titleView.setText(if (wishMode) R.string.kuqun_wish_title_mine else R.string.kuqun_wish_title_help)
        var totalCoins: Long = 0
        val size = if (gifts == null) 0 else gifts.size
        for (i in 0..2) {
            val gift: WishGift? = if (gifts == null || i >= size) null else gifts[i]
            giftItemViews[i]?.bindWish(wishType, wishCount)
            giftItemViews[i]?.showGift(gift)
            if (wishMode && gift != null) {
                totalCoins += (gift.total * gift.coins).toLong()
            }
        }
        // Read after showGift, so it reflects the third slot as just bound. The middle slot gets a
        // right margin only when the third is visible.
        val isThreeGifts = giftItemViews[2]?.visibility == View.VISIBLE
        val params = giftItemViews[1]?.layoutParams as ViewGroup.MarginLayoutParams
        params.rightMargin = if (isThreeGifts) fragment.getResources().getDimensionPixelSize(R.dimen.kuqun_wish_gift_item_margin) else 0
        if (wishMode) {
            // 心愿模式
            LevelStyleHelper.showViews(*arrayOf(headerView, wishRuleView, commitView))
            helpLayoutView.setVisibility(View.GONE)
            totalCoinView.setCoinCount(totalCoins.toString())
            LevelStyleHelper.setBackgroundLayered(commitView, 1, 0xFFF52771.toInt(), intArrayOf(0x4CFFFFFF, 0x00FFFFFF), 20f)
            // Commit is enabled only when at least one gift was bound.
            commitView.setEnabled(size > 0)
        } else {
            LevelStyleHelper.hideViews(*arrayOf(headerView, wishRuleView, commitView))
            helpLayoutView.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Filled once by bindHelpRank; a null first entry means the rank views have not been built
     * yet.
     */
    private val helpUserViews = arrayOfNulls<UserWithOrderView?>(3)

    fun bindHelpRank(rankList: List<WishDetailData.HelpRank>?) {
        // In wish mode the rank block is hidden regardless of rankList.
        if (isWishMode) {
            // 心愿模式,不需要头像排行
            helpLayoutView.visibility = View.GONE
            return
        }
        helpLayoutView.visibility = View.VISIBLE
        if (rankList == null || rankList.isEmpty()) {
            helpEmptyView.visibility = View.VISIBLE
            helpRankView.visibility = View.GONE
            return
        }
        // The three rank views are built and added on the first non-empty bind only; later calls
        // just rebind them.
        if (helpUserViews[0] == null) {
            // 设置头像排行视图
            val marginSize = fragment.resources.getDimensionPixelSize(R.dimen.kuqun_help_rank_item_margin)
            for (i in 0..2) {
                val userView = UserWithOrderView(fragment.context!!)
                userView.id = (R.id.kuqun_wish_help_user)
                userView.setOnClickListener(this)
                userView.visibility = View.GONE
                userView.setOrderNum(i + 1)

                val imgSize = fragment.resources.getDimensionPixelSize(R.dimen.kuqun_help_rank_avatar_height)
                var sizeParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imgSize)
                sizeParams.topMargin = fragment.resources.getDimensionPixelSize(R.dimen.kuqun_help_rank_avatar_top_margin)
                sizeParams.gravity = Gravity.CENTER_HORIZONTAL
                userView.setSizeAndLayout(R.dimen.kuqun_help_rank_item_width, sizeParams)
                // The badge color comes from rankColors at the same index, so each rank position
                // has a fixed color.
                val orderBackground = LevelStyleHelper.createSolidDrawable(rankColors[i], 10f)
                userView.setOrderBackground(orderBackground)

                val width = fragment.resources.getDimensionPixelSize(R.dimen.kuqun_help_rank_item_width)
                var linearParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The first item has no left margin and the last no right margin, so adjacent
                // items are separated by twice marginSize.
                linearParams.leftMargin = if (i == 0) 0 else marginSize
                linearParams.rightMargin = if (i == 2) 0 else marginSize
                helpRankView.addView(userView)
                helpUserViews[i] = userView
                userView.layoutParams = linearParams
            }
        }
        val size = rankList.size
        // Example: with two entries, the first two views are shown and the third is hidden.
        for (i in 0..2) {
            val userView: UserWithOrderView? = helpUserViews[i]
            if (i >= size) {
                userView?.visibility = View.GONE
            } else if (userView != null) {
                userView.loadImage(rankList[i].img)
                userView.visibility = View.VISIBLE
                // Read back in onClick to open that helper's member card.
                userView.tag = rankList[i].userId
            }
        }
        helpEmptyView.visibility = View.GONE
        helpRankView.setVisibility(View.VISIBLE)
    }

    /**
     * Deactivates the rank dialog even if it is not showing, then closes this dialog and the gift
     * picker if they are open.
     */
    fun closeAll() {
        if (rankDialog != null) {
            rankDialog!!.setActive(false)
        }
        if (isShowing) {
            dismiss()
        }
        if (giftDialog != null && giftDialog!!.isShowing()) {
            giftDialog!!.dismiss()
        }
    }

    private fun showContent() {
        // Shows only the title and gift rows; bindGifts decides the header, rule, commit and help
        // block.
        LevelStyleHelper.showViews(*arrayOf(titleLayoutView, giftItemLayout))
        commonPageView.visibility = View.GONE
    }

    private fun showLoadingView() {
        // Hides every content section so that only the page view's loading state is visible.
        commonPageView.showLoadingView()
        LevelStyleHelper.hideViews(*arrayOf(titleLayoutView, headerView, giftItemLayout,
                wishRuleView, commitView, helpLayoutView))
    }

    private fun showLoadError() {
        commonPageView.showFailure()
        LevelStyleHelper.hideViews(*arrayOf(titleLayoutView, headerView, giftItemLayout,
                wishRuleView, commitView, helpLayoutView))
    }

    /**
     * 更新提交按钮可点击性
     */
    private fun updateCommitButton() {
        val gifts: List<GiftItem>? = wishPresenter.wishGifts
        // Null and empty gift lists both disable the commit button.
        commitView.isEnabled = !(gifts == null || gifts.isEmpty())
    }

    /**
     * A manager with wishCount 1 and every non-manager load detail type 1, which leads to the
     * status-0 handling in loadWishDetailFinish. Other managers get refreshWish(groupId, false),
     * answered through loadWishRecommendFinish.
     */
    private fun requestWish() {
        if (!NetworkUtils.checkNetworkWithToast(fragment.context)) {
            return
        }
        showLoadingView()
        val groupId: Int = GroupStatusManager.getInstance().groupId
        if (isGroupManager()) {
            if (wishPresenter.wishCount == 1) {
                wishPresenter.loadWishDetail(groupId, 1)
            } else {
                wishPresenter.refreshWish(groupId, false)
            }
        } else {
            wishPresenter.loadWishDetail(groupId, 1)
        }
    }

    /**
     * Returns false so the base dialog does not follow the fragment's lifecycle.
     */
    override fun shouldObserveLifecycle(): Boolean {
        return false
    }

    /**
     * Does nothing when the user is not logged in. It fetches the user's pack props on an IO
     * thread and handles the result on the main thread.
     */
    fun sendGift(giftId: Int, from: Int) {
        if (UserInfoHelper.isLoggedIn()) {
            fragment.showProgressDialog()
            val propTypeId = 5.toString()

            PackPropApi.getPropTypeList(UserInfoHelper.getUserId(), propTypeId, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Any?>() {
                    override fun onCompleted() {}
                    // Any request error only hides the progress dialog and shows a toast.
                    override fun onError(e: Throwable) {
                        fragment.dismissProgressDialog()
                        AppContext.showToast("网络异常，请稍后再试")
                    }

                    override fun onNext(result: Any?) {
                        // The untyped result is cast to the pack-prop entity before checking.
                        onEntityLoaded(result as PackagePropTypeListEntity?)
                    }
                    fun onEntityLoaded(e: PackagePropTypeListEntity?) {
                        fragment.dismissProgressDialog()
                        e ?: return
                        // A status other than 1, or missing or empty data, ends the flow silently.
                        if (e.status != 1 || e.data == null || e.data.isEmpty())
                            return
                        // If the gift is in the pack, an IntEvent with giftId is posted and the
                        // dialog closes. Otherwise, when from is 2, only a toast is shown. In any
                        // other case a MemberFlagEvent for the member built from anchorId, with
                        // state set to giftId, is posted and the dialog closes.
                        val hasGift = PackagePropUtils.containsGiftId(giftId, e)
                        if (hasGift) {
                            EventBus.getDefault().post(IntEvent(giftId))
                            dismiss()
                        } else if (from == 2) {
                            AppContext.showToast("暂未获得该礼物")
                        } else {
                            val groupId: Long = GroupStatusManager.getInstance().anchorId
                            val em = MemberFlagEvent(KuQunMember(groupId))
                            em.state = giftId
                            EventBus.getDefault().post(em)
                            dismiss()
                        }
                    }
                })
        }
    }

    companion object {
        /**
         * One badge color per rank position, indexed 0 to 2 in bindHelpRank.
         */
        private val rankColors = intArrayOf(0xFFF52771.toInt(), 0xFFF56027.toInt(), 0xFFF59F27.toInt())
    }

}
