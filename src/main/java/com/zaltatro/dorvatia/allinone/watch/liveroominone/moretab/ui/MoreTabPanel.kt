/*
 * Runs the bottom area of a live room's "more" tab, which has up to four menu slots, an avatar
 * button and an overflow button that opens a grid popup for the remaining entries. updateMenuItems
 * fills the slots from a list and stores the overflow entries in menuItems, flagging
 * shouldRemakePopup when their count changes. showMorePopup then builds or reuses the popup and
 * hands menuItems to its adapter. Slot and popup clicks both go through toggleMenuItem, which
 * forwards the entity, flips its checked state and redraws both places. The onEventMainThread
 * handlers refresh the avatar on user changes and track the mic state that blocks clean screen.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.AppRuntime
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.core.common.base.ApplicationController
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.event.LoginUserInfoEvent
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.watch.connectmic.event.ConnectMicEvent
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ClearScreenHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.BottomMenuManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.entity.BottomMenuItemEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.slidebar.SlideBarStatisticsUtil
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2
import com.zaltatro.dorvatia.modul.mine.entity.LiteFeatureConfig
import kotlin.math.min

class MoreTabPanel(context: Activity, liveRoomHost: LiveRoomHost, private val isOwnRoom: Boolean) : ResettableMediaDelegate(context, liveRoomHost), View.OnClickListener {

    /**
     * Set from ConnectMicEvent and cleared in destroy; while true, toggling the clean-screen entry
     * is refused.
     */
    private var isOnMic = false

    //底部的按钮
    val itemViews by lazy {
        // The four fixed slots, looked up in view on first access, so they must not be read before
        // bindView has run; each one sends its clicks to this panel's onClick.
        arrayOf<MoreTabBottomItemView>(
            view.findViewById<MoreTabBottomItemView>(AppResources.ResourceIds.IdRes.moreTabBottomItem1).also {
                it.setOnClickListener(this)
            },
            view.findViewById<MoreTabBottomItemView>(AppResources.ResourceIds.IdRes.moreTabBottomItem2).also {
                it.setOnClickListener(this)
            },
            view.findViewById<MoreTabBottomItemView>(AppResources.ResourceIds.IdRes.moreTabBottomItem3).also {
                it.setOnClickListener(this)
            },
            view.findViewById<MoreTabBottomItemView>(AppResources.ResourceIds.IdRes.moreTabBottomItem4).also {
                it.setOnClickListener(this)
            }
        )
    }

    val bottomMenuTv by lazy {
        // The overflow button; its label and icon are set once, when it is first accessed.
        view.findViewById<MoreTabBottomItemView>(AppResources.ResourceIds.IdRes.moreTabMoreSetting).also {
            it.setOnClickListener(this)
            it.setTextAndImageRes("更多设置", AppResources.ResourceIds.DrawableRes.moreTabSettingIcon)
        }
    }
    val userLogoImg by lazy {
        view.findViewById<ImageView>(AppResources.ResourceIds.IdRes.moreTabUserLogo).also {
            it.setOnClickListener(this)
        }
    }

    override fun bindView(view: View) {
        // Narrows the bound root to the bottom container, so every lazy findViewById above
        // searches only inside it.
        super.bindView(view.findViewById(AppResources.ResourceIds.IdRes.moreTabBottomContainer))
    }

    /**
     * Example with six entries: slots 1 to 4 get entries 0 to 3, then the fourth slot is hidden
     * and menuItems becomes entries 3 to 5. Entry 3 therefore shows in the popup instead of a
     * slot. With exactly four entries, all slots show and menuItems is left as it was.
     */
    fun updateMenuItems(list: List<BottomMenuItemEntity>) {
        updateUserLogo()
        // An empty list hides every slot and the overflow button, and drops the popup entries so
        // showMorePopup shows its "nothing more" toast.
        if (list.isEmpty()) {
            itemViews.forEach {
                it.visibility = View.GONE
            }
            bottomMenuTv.visibility = View.GONE
            menuItems = null
            return
        }

        val right = min(itemViews.size, list.size)
        itemViews.forEachIndexed { index, moreTabBottomItemView ->
            if (index < right) {
                val entity = list[index]
                moreTabBottomItemView.apply {
                    visibility = View.VISIBLE
                    tag = entity
                    setTextAndImageUrl(entity.funcName, entity.currentIconPic)
                }
            } else {
                // Clearing the tag makes refreshItemViews skip this unused slot.
                moreTabBottomItemView.tag = null
                moreTabBottomItemView.visibility = View.GONE
            }
        }
        //展开了菜单
        if (list.size > itemViews.size) {
            bottomMenuTv.visibility = View.VISIBLE
            // The hidden last slot keeps its entity in the tag, and that same entity is the first
            // one in the popup list.
            itemViews[itemViews.size - 1].visibility = View.GONE
            val finalLst = ArrayList(list.subList(itemViews.size - 1, list.size))
            // Only the size is compared, so a same-sized list with different entries keeps the old
            // popup; the new entries still reach it through setData in showMorePopup.
            shouldRemakePopup = menuItems == null || menuItems?.size != finalLst.size
            menuItems = finalLst
        } else {
            bottomMenuTv.visibility = View.GONE
        }
    }

    private fun updateUserLogo() {
        // This only ever hides the avatar; the image below is still loaded either way.
        if (AppRuntime.isKugouApp() || LiteFeatureConfig.enableLiteDiff2) {
            userLogoImg.visibility = View.GONE
        }
        val currentUser = GlobalUser.getCurrentUser()
        // A logged-in user gets their logo resized to 200x200 and drawn as a circle over the
        // default placeholder; anyone else gets the default drawable.
        if (currentUser != null && GlobalUser.isLogin())
            ImageLoader.withContext(context)
                .buildRequest(ImageUrlHelper.resizeUrl(currentUser.userLogo, "200x200"))
                .asCircle()
                .placeholder(AppResources.ResourceIds.DrawableRes.defaultUserLogo).into(userLogoImg)
        else {
            userLogoImg.setImageResource(AppResources.ResourceIds.DrawableRes.defaultUserLogo)
        }
    }

    override fun onEventMainThread(d: UserStatusEvent?) {
        if (d == null) return
        updateUserLogo()
    }

    fun onEventMainThread(event: LoginUserInfoEvent) {
        // Only login-info events of type 1 or 2 refresh the avatar.
        if (event.type == 1 || event.type == 2) {
            updateUserLogo()
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        // Clicks that come too soon after the last accepted one are dropped for every button here,
        // including the avatar and overflow button.
        if (!ClickThrottle.tryAcquire800ms()) return
        when (v.id) {
            AppResources.ResourceIds.IdRes.moreTabBottomItem1 -> {
                // The tag must hold the entity set by updateMenuItems. The number passed to the
                // report is the slot's 1-based position.
                toggleMenuItem(v.tag as BottomMenuItemEntity)
                reportMenuItemClick(v.tag as BottomMenuItemEntity, 1)
            }
            AppResources.ResourceIds.IdRes.moreTabBottomItem2 -> {
                toggleMenuItem(v.tag as BottomMenuItemEntity)
                reportMenuItemClick(v.tag as BottomMenuItemEntity, 2)
            }
            AppResources.ResourceIds.IdRes.moreTabBottomItem3 -> {
                toggleMenuItem(v.tag as BottomMenuItemEntity)
                reportMenuItemClick(v.tag as BottomMenuItemEntity, 3)
            }
            AppResources.ResourceIds.IdRes.moreTabBottomItem4 -> {
                toggleMenuItem(v.tag as BottomMenuItemEntity)
                reportMenuItemClick(v.tag as BottomMenuItemEntity, 4)
            }
            AppResources.ResourceIds.IdRes.moreTabMoreSetting -> {
                // The overflow click is reported with index 4 and place "slide", apart from the
                // per-entry reports.
                showMorePopup(v)
                SlideBarStatisticsUtil.onEvent(
                    "fx_room_more_subfunction_click", "sideinner", "4", ParamBuilder.create()
                        .put("place", "slide")
                        .toEscapedJson()
                )
            }
            AppResources.ResourceIds.IdRes.moreTabUserLogo -> {
                onAvatarClick()
            }
        }
    }

    /**
     * A blocked clean-screen entry only forwards message 449 and keeps its state. Otherwise the
     * entity is forwarded before its checked state flips, and then both the slots and the popup
     * are redrawn so their icons match the new state.
     */
    private fun toggleMenuItem(entity: BottomMenuItemEntity) {
        entity?.apply {
            if (isCleanScreenBlocked(entity)) {
                forwardMessage(Delegate.createMessage(449))
                return
            }
            forwardMessage(Delegate.createMessageWithObj(300906, 2, 0, entity))
            switchCheckedState()
            refreshItemViews()
            menuPopup?.refresh()
        }
    }

    private fun reportMenuItemClick(entity: BottomMenuItemEntity?, index: Int) {
        SlideBarStatisticsUtil.onEvent(
            "fx_room_more_subfunction_click", entity?.key, index.toString(), ParamBuilder.create()
                .put("place", "side")
                .toEscapedJson()
        )
    }

    /**
     * Returns true only for the "cleanScreen" key. Limited mode or being on mic blocks it and also
     * reports "2". Otherwise it is blocked when ClearScreenHelper.handleClearScreen returns true,
     * with the same toast.
     */
    private fun isCleanScreenBlocked(entity: BottomMenuItemEntity): Boolean {
        if ("cleanScreen" == entity.key) {
            if (LiveRoomInOneStaticCache.isCleanScreenLimitedMode() || isOnMic) {
                FxToast.show(context, "当前模式不支持清屏", 1)
                ClearScreenHelper.reportClearScreenSimple(activity, "2")
                return true
            }
            if (ClearScreenHelper.handleClearScreen(activity, media)) {
                FxToast.show(context, "当前模式不支持清屏", 1)
                return true
            }
        }
        return false
    }

    /**
     * Set by updateMenuItems and read by showMorePopup; nothing here sets it back to false after a
     * rebuild, so it stays true until the next updateMenuItems.
     */
    private var shouldRemakePopup = false

    private var menuPopup: PopupBuilder? = null

    /**
     * Recreated on every popup rebuild; refreshItemViews uses it to redraw popup rows after a
     * toggle.
     */
    private var menuAdapter: MoreTabBottomAdapter? = null

    /**
     * The entries past the fixed slots; null until updateMenuItems has seen an overflowing list,
     * and after an empty one.
     */
    private var menuItems: List<BottomMenuItemEntity>? = null

    private fun onAvatarClick() {
        StatisticsEvents
            .onEvent(context, "fx_live_right_slider_avator_click", StatisticsEvents.getSessionParams())
        // In the user's own room the avatar opens their user page directly; in another room the
        // login and party-mic checks below apply.
        if (isOwnRoom) {
            DorvatiaRouter.openUserPage(context, GlobalUser.getUserId())
        } else {
            // Message 12000 is forwarded with false only when the static cache asks for a reset
            // before leaving the room.
            if (LiveRoomInOneStaticCache.shouldResetStateBeforeJump()) {
                forwardMessage(Delegate.createMessageWithObject(12000, false))
            }

            if (GlobalUser.isLogin()) {
                if (PartyRoomHelper2.isOnMic()) {
                    FxToast.show(context, "当前在麦，无法查看我的主页", 1)
                } else {
                    ApplicationController.openMinePage(context)
                }
            } else {
                DorvatiaRouter.openLogin(context)
            }
        }
    }

    fun showMorePopup(view: View?) {
        if (view == null) {
            return
        }
        if (menuItems.isNullOrEmpty()) {
            FxToast.show(context, "暂时没有更多的功能~", 0)
            return
        }
        AppLog.d("devlog", "showBottomMenuPopup: shouldRemakePopup = $shouldRemakePopup")

        // Width and height come from the current menuItems, so a rebuild is needed whenever their
        // count changes.
        if (null == menuPopup || shouldRemakePopup) {
            menuPopup = PopupBuilder.create()
                .setContentView(mActivity, AppResources.ResourceIds.LayoutRes.moreTabMenuPopup)
                .setOutsideTouchable(true)
                .setHeight(calcPopupHeight())
                .setWidth(calcPopupWidth())
                .build()

            menuItems?.let {
                menuPopup?.let { pop ->
                    val rvMenuList = pop.findViewById(AppResources.ResourceIds.IdRes.moreTabMenuList) as RecyclerView
                    // This sets the adapter left from an earlier build, or null on the first one;
                    // the new adapter created below replaces it at the later assignment.
                    rvMenuList.adapter = menuAdapter

                    val itemWidth = MoreTabBottomAdapter.getItemWidth()

                    // The column count is menuItems' size capped by
                    // MoreTabBottomAdapter.getItemWidth(); for example, a cap of 4 with 3 entries
                    // gives 3 columns.
                    val itemSize = if (it.size < itemWidth) it.size else itemWidth
                    rvMenuList.layoutManager = GridLayoutManager(context, itemSize)

                    menuAdapter = MoreTabBottomAdapter(context).apply {
                        this.setOnItemClickListener(object : AdapterListeners.OnItemClickListener {
                            override fun onItemClick(v: View, position: Int) {
                                // Popup positions are reported as position + 5, so the first popup
                                // entry is reported as 5.
                                v.getTag()?.takeIf { m -> m is BottomMenuItemEntity }?.let { menu ->
                                    SlideBarStatisticsUtil.onEvent(
                                        "fx_room_more_subfunction_click", (menu as BottomMenuItemEntity).key, (position + 5).toString(), ParamBuilder.create()
                                            .put("place", "sideinner")
                                            .toEscapedJson()
                                    )
                                    toggleMenuItem(menu)
                                }
                            }
                        })
                    }
                    rvMenuList.adapter = menuAdapter
                    // Ratio of entries to columns. For example, 24 entries over 4 columns gives 6,
                    // which is above 5 and turns the scrollbar on; this matches the five-row cap
                    // in calcPopupHeight.
                    val itemRatio = it.size.toFloat() / MoreTabBottomAdapter.getItemWidth()
                    rvMenuList.isVerticalScrollBarEnabled = itemRatio > 5 || false
                }
            }
        }
        // Runs on every show, so a reused popup still displays the latest menuItems.
        menuAdapter?.setData(menuItems)
        // Anchored to the clicked button with a 15dp offset.
        menuPopup?.showAtAnchorView(view, 1, 0, 0, DisplayUtil.dipToPx(15))
    }

    private fun refreshItemViews() {
        // Redraws popup rows and every slot that holds an entity, including the hidden last slot,
        // so a toggled icon changes wherever it appears.
        menuAdapter?.notifyDataSetChanged()
        itemViews.forEach {
            if (it.tag is BottomMenuItemEntity) {
                with(it.tag as BottomMenuItemEntity) {
                    it.setTextAndImageUrl(funcName, currentIconPic)
                }
            }
        }
    }

    /**
     * 需要动态设置宽高, 因为底部栏的功能并不固定.
     */
    private fun calcPopupWidth(): Int {
        val itemPadding = MoreTabBottomAdapter.getHorizontalMargin()
        val maxItem = MoreTabBottomAdapter.getItemWidth()
        // Columns are the entry count capped at the adapter maximum, or 1 when menuItems is null.
        // Width is the per-column margin times that count plus 36dp; for example, 3 columns at
        // 80px each gives 240px plus 36dp.
        val itemSize = menuItems?.size?.let { if (it <= maxItem) it else maxItem } ?: 1
        var basePopupWidth = itemPadding * itemSize

        basePopupWidth += DisplayUtil.dipToPx(36)
        return basePopupWidth
    }

    private fun calcPopupHeight(): Int {
        var itemRows = 0
        var itemCols = MoreTabBottomAdapter.getVerticalMargin()
        menuItems?.let {
            // Rows are rounded up and never fewer than one. For example, 7 entries at 4 per row
            // gives 7 / 4 = 1 with a remainder of 3, so 2 rows. At most 5 rows are counted, and
            // the popup scrolls beyond that. With null menuItems the height is one vertical margin
            // plus 28dp.
            itemRows = it.size / MoreTabBottomAdapter.getItemWidth()
            if (itemRows == 0 || it.size % MoreTabBottomAdapter.getItemWidth() > 0) itemRows += 1
            itemCols *= min(itemRows, 5)
        }
        itemCols += DisplayUtil.dipToPx(28)
        return itemCols
    }

    /**
     * 清屏相关操作
     */
    fun onEventMainThread(event: ConnectMicEvent?) {
        // A null event leaves the mic flag as it was.
        if (event != null) {
            isOnMic = event.isConnected
        }
    }

    override fun destroy() {
        super.destroy()
        // Resets the shared BottomMenuManager instance after the base cleanup and clears the mic
        // flag.
        BottomMenuManager.getInstance().reset()
        isOnMic = false
    }

    fun onDetach() {
    }
}
