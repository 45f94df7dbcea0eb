/*
 * Shows the ranking dialog: a tab strip over a pager whose pages come from per-category helpers,
 * with the first tab (the online list) also kept current from bus events. Construction builds the
 * adapter and loads category 0; selecting a page loads that category. MessageBatch, RankMemberData
 * and Notice events patch helper 0 in place, and RankPlaceholder closes the dialog. The keepAlive
 * flag decides, on dismiss and on detach, whether helpers, Rx subscriptions and the EventBus
 * registration are released at once, or later through recycle after a member card was opened from
 * a row.
 */
package com.zaltatro.android.kuqun.kuqunchat.hotrank

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import com.zaltatro.android.common.subscription.SubscriptionManager
import com.zaltatro.android.kuqun.ErrorLoggingAction
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.R
import com.zaltatro.android.kuqun.contribution.protocol.Member
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.eventbus.BusRegistry
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunMembers.event.MessageBatch
import com.zaltatro.android.kuqun.kuqunMembers.event.Notice
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.dialog.KuqunBaseDialog
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker
import com.zaltatro.common.base.ViewPager
import com.zaltatro.common.swipeTab.SwipeTabView
import com.zaltatro.common.swipeTab.SwipeViewPage
import com.zaltatro.common.utils.DisplayUtils
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import de.greenrobot.event.EventBus
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * 热度榜弹窗
 */
class KuqunHotRankCategoryDialog(private val chatFragment: KuQunChatFragment) : KuqunBaseDialog(chatFragment) {

    private lateinit var tabView: SwipeTabView
    private lateinit var viewPager: SwipeViewPage
    private lateinit var pagerAdapter: HotRankPagerAdapter
    private lateinit var rootView: View
    private lateinit var doubtView: FrameLayout
    /**
     * Holds the subscriptions created for MessageBatch events; cleared only on a dismiss where
     * keepAlive is false.
     */
    private val rxSubscriptions = SubscriptionManager.createInstance()

    // 当前选中榜单位置
    private var selectedPosition: Int? = -1

    // 是否需要保活
    private var keepAlive: Boolean? = false

    /**
     * initPagerAndListeners reads tabView and viewPager, so setupViews must already have assigned
     * them when this block runs, or the lateinit reads throw.
     */
    init {
        initPagerAndListeners()
    }

    override fun getLayoutId(): Int = R.layout.aE

    override fun setupViews() {
        rootView = findViewById(R.id.nn)
        // A 10 dp corner radius fills the first four entries of the radii array; the last four are
        // zero.
        val radius = DisplayUtils.dpToPx(context, 10F).toFloat()
        val colorSelected = Color.parseColor("#161824")
        val backgroundDrawable = LevelStyleHelper.createSolidRadiiDrawable(
            colorSelected, floatArrayOf(radius, radius, radius, radius, 0F, 0F, 0F, 0F)
        )
        // The sheet is 60% of the screen height; for example, a 2000 px screen gives 2000 * 0.6 =
        // 1200 px.
        rootView.layoutParams.height = (SystemUtils.getScreenHeight(context) * 0.6F).toInt()
        rootView.background = backgroundDrawable
        tabView = findViewById(R.id.no) as SwipeTabView
        tabView.setBackgroundColor(0)
        tabView.setDividerVisible(false)
        tabView.setTextSizes(15F, 15F)
        tabView.setIndicatorColor(Color.WHITE)
        var tabs = ArrayList<String>()
        // Tab titles must match the adapter's helpers in count and order: one tab in channel mode,
        // four otherwise, chosen by the same check the adapter uses.
        if (YSChannelManager.instance.isChannelActive()) {
            tabs.add("在线榜")
        } else {
            tabs = arrayListOf("在线榜", "日榜", "周榜", "月榜")
        }
        tabView.setTabTitles(tabs)
        val start = context.getResources().getColor(R.color.bl)
        val end = context.getResources().getColor(R.color.bg)
        val colorStateList = SystemUtils.createColorStateList(
            start,
            end
        )
        tabView.setTabTextColor(colorStateList)
        viewPager = findViewById(R.id.np) as SwipeViewPage

        doubtView = findViewById(R.id.nm) as FrameLayout
        // The rule entry is hidden in channel mode, where only the online list exists.
        doubtView.visibility = if (YSChannelManager.instance.isChannelActive()) View.GONE else View.VISIBLE
        // Opens the rule page and closes the dialog. keepAlive was reset by show, so this dismiss
        // releases the helpers and subscriptions.
        doubtView.setOnClickListener {
            KuqunNavigationUtils.openRule()
            dismiss()
        }
    }

    /**
     * 初始化adapter和各种listener
     */
    private fun initPagerAndListeners() {
        // The group id is read once here and passed to every helper; a later group change does not
        // reach this adapter.
        val groupId = GroupStatusManager.getInstance().groupId
        val itemClickListener = object : HotRankPagerAdapter.ItemClickListener {
            // Turns a tapped rank row into a member card. A null member does nothing.
            override fun onItemClick(member: Member?) {
                if (member != null) {
                    val memberId: Long = member.member_id
                    val kuQunMember: KuQunMember? = KuQunMemberHelper.getMember(memberId)
                    // With no network it returns before keepAlive is set, so the dialog stays
                    // open.
                    if (!NetMusicNetworkChecker.isNetworkAvailable(chatFragment.getHostActivity())) {
                        return
                    }
                    // A member found through KuQunMemberHelper is shown as it is. Otherwise a
                    // KuQunMember is built from the rank entry's id, image, wealth level and name.
                    if (kuQunMember != null) {
                        val nobleLevel: YSNobleLevel? = member.nobleLevelBean
                        // Members with a positive mystical noble level open a card only for
                        // admins, through the shorter showMemberCard overload. All other members
                        // get the overload called with false and 2.
                        if ((nobleLevel?.mystical ?: 0) > 0) {

                            if (KuQunGroupMembersManager.getInstance().isAdminRole()) {
                                KuqunUtils.showMemberCard(chatFragment, kuQunMember, chatFragment) // 显示一个card菜单
                            }
                        } else {
                            KuqunUtils.showMemberCard(
                                chatFragment,
                                kuQunMember, false, chatFragment, 2
                            )
                        }
                    } else {
                        val nobleLevel2: YSNobleLevel? = member.nobleLevelBean
                        if ((nobleLevel2?.mystical ?: 0) > 0) {
                            if (KuQunGroupMembersManager.getInstance().isAdminRole()) {
                                val mysticalMember = KuQunMember(memberId)
                                mysticalMember.img = member.img
                                mysticalMember.wealthLevel = member.wealthLevel
                                mysticalMember.setName(member.name)
                                KuqunUtils.showMemberCard(chatFragment, mysticalMember, chatFragment) // 显示一个card菜单
                            }
                        } else {
                            val newMember = KuQunMember(memberId)
                            newMember.img = member.img
                            newMember.wealthLevel = member.wealthLevel
                            newMember.setName(member.name)
                            KuqunUtils.showMemberCard(
                                chatFragment, newMember, false, chatFragment,
                                2
                            )
                        }
                    }
                    // keepAlive is set before dismiss, so helpers, subscriptions and the EventBus
                    // registration survive the close until recycle releases them. A non-admin
                    // tapping a mystical member also reaches this line, so the dialog closes with
                    // no card shown.
                    keepAlive = true
                    dismiss()
                }
            }
        }
        pagerAdapter = HotRankPagerAdapter(chatFragment, groupId, itemClickListener)
        viewPager.setAdapter(pagerAdapter)
        // Tapping a tab moves the pager. The pager's onPageSelected then syncs the tab and loads
        // the category.
        tabView.setTabChangeListener(object :
            SwipeTabView.TabChangeListener {
            override fun onTabChanged(position: Int) {
                viewPager.currentItem = position
                tabView.setCurrentTab(position)
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Forwards scroll progress so the tab indicator follows the swipe.
                tabView.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int, smoothScroll: Boolean) {
                tabView.setCurrentTab(position)
                selectCategory(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageUnused(position: Int) {

            }
        })
        // Loads the first category at once, because no page-selected event fires for the initial
        // page.
        selectCategory(0)
    }

    // 选中某个榜单
    fun selectCategory(position: Int) {
        // Loads a category if the position is in range and differs from selectedPosition.
        // selectedPosition starts at -1, so position 0 passes that check. A helper that is still
        // requesting is skipped; otherwise its page is shown and then its ranking is requested.
        if (position >= pagerAdapter.count || position < 0) {
            return
        }
        if (selectedPosition != null && position == selectedPosition) {
            return
        }
        val helper = pagerAdapter.getHelper(position)
        helper?.run {
            // This return leaves selectCategory itself, because run is inline and allows a
            // non-local return.
            if (helper.requesting) {
                return
            }
            helper.showPageView()
            helper.requestRank()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers through BusRegistry on attach; the onEventMainThread methods below are the
        // handlers.
        BusRegistry.register2(javaClass.classLoader, KuqunHotRankCategoryDialog::class.java.name, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A kept-alive dialog stays registered after detach and keeps receiving events until
        // recycle unregisters it.
        if (keepAlive == false) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, "不需要保留弹窗，解绑eventBus")
            }
            EventBus.getDefault().unregister(this)
        }
    }

    override fun show() {
        // Resets keepAlive so an earlier row tap does not stop this showing from releasing its
        // resources on dismiss.
        keepAlive = false
        super.show()
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag(TAG, "show:$this")
    }

    override fun dismiss() {
        super.dismiss()
        // Without keepAlive, stops every helper's request and drops pending MessageBatch work.
        // With keepAlive, recycle does this later.
        if (keepAlive == false) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag(TAG, "不需要保留弹窗，解绑RxJava")
            }
            pagerAdapter.releaseHelpers()
            rxSubscriptions.clear()
        }
        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag(TAG, "dismiss:$this")
    }

    /**
     * Lets the owner see whether a closed dialog still holds resources and must be recycled.
     */
    fun getKeepAlive(): Boolean? {
        return keepAlive
    }

    /**
     * 忽略该弹窗，即将销毁
     */
    fun recycle() {
        // Acts only on a kept-alive dialog. Otherwise dismiss and detach have already released the
        // helpers and the registration.
        if (keepAlive == true) {
            keepAlive = false
            if (KgLog.isLogEnabled())
                KgLog.logDebugWithTag(TAG, "原来的旧弹窗要销毁：$this")
            pagerAdapter.releaseHelpers()
            EventBus.getDefault().unregister(this)
        }
    }

    fun getChatFragment(): KuQunChatFragment {
        return chatFragment
    }

    fun onEventMainThread(messageBatch: MessageBatch) {
        // Extracts the evicted member's id on the io thread and refreshes the online list on the
        // main thread. Results of zero or less, including -1 for "none", are ignored.
        val subscribe: Subscription =
            Observable
                .just(messageBatch)
                .subscribeOn(Schedulers.io())
                .map(EvicteeIdExtractor(messageBatch))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<Long?> { userB ->
                    if (userB != null && userB > 0) {
                        refreshCurrentRank(userB)
                    }
                }, ErrorLoggingAction())

        rxSubscriptions.add(subscribe)
    }

    /**
     * 如果消息中被动提出成员是排行榜中成员，就刷新成员信息
     */
    class EvicteeIdExtractor(private val batch: MessageBatch) : Func1<Any, Long?> {

        /**
         * The argument is only cast; extraction reads the batch given to the constructor.
         */
        override fun call(any: Any?): Long? {
            return extractEvicteeId(any as MessageBatch)
        }

        /**
         * Returns the id from the first parsable type-123 message, or -1. For example, messages
         * [type 5, type 123 with matching groupid and evictee 42] give 42. A type-123 message with
         * a different groupid returns -1 and stops the scan.
         */
        private fun extractEvicteeId(any: Any): Long? {
            val evictee: Long = -1
            if (batch.messages.isNullOrEmpty()) {
                return evictee
            } else {
                for (msgEntity in batch.messages) {
                    if (msgEntity == null || 123 != msgEntity.msgtype) { // 123为踢人
                        continue
                    }
                    try {
                        val jsonObject = JSONObject(msgEntity.message)
                        val groupId = jsonObject.optInt("groupid")
                        if (groupId != GroupStatusManager.getInstance().groupId) {
                            return evictee
                        }
                        return jsonObject.optLong("evictee", -1)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            return evictee
        }
    }

    /**
     * Ignores null data and user ids of zero or less. An offline member is refreshed in the online
     * list. An online member of type 1 is ignored. Any other online member has its rank, coins and
     * enter time patched into helper 0, and then the own-rank row and page state are synced.
     */
    fun onEventMainThread(rankMemberData: RankMemberData?) {
        if (rankMemberData != null) {
            val userId = rankMemberData.getUserId()
            if (userId > 0) {
                if (!rankMemberData.isOnline()) {
                    refreshCurrentRank(userId)
                } else {
                    if (rankMemberData.type == 1) {
                        return
                    }
                    val rank = rankMemberData.getRank()
                    val coins = rankMemberData.getCoins()
                    val enterTime = rankMemberData.getEnterTime()
                    pagerAdapter.getHelper(0)
                        ?.updateMemberStatus(userId, rank, coins, enterTime)
                    pagerAdapter.getHelper(0)?.updateMyRank()
                    pagerAdapter.getHelper(0)?.syncPageState()
                }
            }
        }
    }


    /**
     * Refreshes one member in the online list, then updates the own-rank row and syncs the page,
     * in that order, so both see the refreshed member.
     */
    private fun refreshCurrentRank(currentId: Long) {
        pagerAdapter.getHelper(0)?.refreshMember(currentId)
        pagerAdapter.getHelper(0)?.updateMyRank()
        pagerAdapter.getHelper(0)?.syncPageState()
    }


    /**
     * Notices about the anchor are ignored. A type-ten notice patches amount and quantity into the
     * online list, but only for a member known to KuQunMemberHelper. Types seven, one, thirteen
     * and fourteen remove the target from the list.
     */
    fun onEventMainThread(notice: Notice) {
        val targetId: Long = notice.targetId
        val anchorId = GroupStatusManager.getInstance().anchorId
        if (targetId != anchorId) {
            if (notice.isTypeTen) {
                val targetId = notice.targetId
                val amount = notice.amount
                val quantity = notice.quantity
                val member: KuQunMember? = KuQunMemberHelper.getMember(targetId)
                if (member != null) {
                    pagerAdapter.getHelper(0)
                        ?.updateMemberStatus(targetId, amount, quantity, member.active_time_long)
                    pagerAdapter.getHelper(0)?.updateMyRank()
                }
            }
            if (notice.isTypeSeven || notice.isTypeOne || notice.isTypeThirteen || notice.isTypeFourteen) {
                val targetId = notice.targetId
                pagerAdapter.getHelper(0)?.removeMember(targetId)
            }
        }
    }

    /**
     * Closes a showing dialog; whether resources are released follows the current keepAlive value.
     */
    fun onEventMainThread(rankPlaceholder: RankPlaceholder) {
        if (isShowing) {
            dismiss()
        }
    }

    /**
     * 刷新当前榜单数据
     */
    fun resetHotRank(onlineRankResult: KuqunOnlineRankResult?) {

        if (KgLog.isLogEnabled())
            KgLog.logDebugWithTag(TAG, "resetHotRank:" + onlineRankResult?.isNetSucceed)
        // Passes the result, null included, to helper 0's handleRankResult; the other categories
        // are not touched.
        pagerAdapter.getHelper(0)?.handleRankResult(onlineRankResult)
    }

    companion object {
        private const val TAG = "KuqunHotRankCategoryDialog"
    }
}
