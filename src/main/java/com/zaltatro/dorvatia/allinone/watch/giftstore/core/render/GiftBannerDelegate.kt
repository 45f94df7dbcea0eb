/*
 * Shows a gift's upgrade banner: bindBanner tints the views for day or night mode, decides whether
 * the join button and tip appear, then starts ProgressLoader, which fetches the gift's activity
 * progress and fills up to five level items. Tapping a level item posts a choose-level request,
 * and a successful reply dispatches message 35 with the returned Banner and reloads progress. The
 * current giftId is shared by both callbacks, and each drops a reply whose gift no longer matches.
 * bindView must run before bindBanner, because it creates the loader and looks up every view.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.AppResources.ColorIds
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes
import com.zaltatro.dorvatia.allinone.AppResources.IdRes
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity.Banner
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity.GiftStyleInfo
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeProgress
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftUpgradeProgress.BannerGiftLevelList
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftStoreCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

/**
 * 礼物Banner 代理类
 */
class GiftBannerDelegate(activity: Activity, val listener: GiftStoreMessageHandler?, private val isPreview: Boolean) : Delegate(activity) {

    /**
     * Set once in bindView; bindBanner shows it and hideBanner hides it.
     */
    private var rootView: View? = null
    /**
     * Stays null until bindView runs, so refreshLoader does nothing before that.
     */
    private var loader: ProgressLoader? = null // 升级信息加载框
    private var titleView: TextView? = null
    private var timeView: TextView? = null
    private var progressView: View? = null
    /**
     * Five slots in layout order; handleProgress fills them only when the array holds exactly five
     * entries.
     */
    private var levelItems: Array<BannerLevelItem?>? = null
    private var panelView: View? = null
    private var ruleButton: TextView? = null
    private var tipView: View? = null

    //当前礼物id
    private var giftId: Int = 0
    //当前礼物升级信息
    private var progress: GiftUpgradeProgress? = null

    override fun bindView(rootView: View) {
        this.rootView = rootView
        val mContext = activity
        // The two flags are handed straight to DelayedPanelBase.
        loader = ProgressLoader(mContext, true, false)
        loader!!.setStatusRootId(IdRes.gift_banner_content)
        // The product is 300000, which is five minutes when read as milliseconds.
        loader!!.setCacheDuration(5 * 60 * 1000)

        loader!!.getStatusHelper()?.setFirstText("加载失败，请重试")
        loader!!.attachView(rootView, 923340312)
        loader!!.getStatusHelper()?.setEmptyIconRes(0)
        loader!!.getStatusHelper()?.setErrorIconRes(0)

        // findViewById may return null for any slot; BannerLevelItem accepts a null itemView and
        // then skips every view operation.
        levelItems = arrayOf(BannerLevelItem(rootView.findViewById(IdRes.gift_banner_level_item_1), activity), BannerLevelItem(rootView.findViewById(IdRes.gift_banner_level_item_2), activity), BannerLevelItem(rootView.findViewById(IdRes.gift_banner_level_item_3), activity), BannerLevelItem(rootView.findViewById(IdRes.gift_banner_level_item_4), activity), BannerLevelItem(rootView.findViewById(IdRes.gift_banner_level_item_5), activity))

        progressView = rootView.findViewById(IdRes.gift_banner_progress)
        // The tag is set by handleProgress and cleared on an empty result, so a tap before a
        // successful load shows nothing.
        progressView?.setOnClickListener(View.OnClickListener { v ->
            val tag = v.tag
            if (tag is GiftUpgradeProgress) {
                showActivityRule(tag, v)
            }
        })

        titleView = rootView.findViewById<TextView>(IdRes.gift_banner_title)
        timeView = rootView.findViewById<TextView>(IdRes.gift_banner_time)
        panelView = rootView.findViewById(IdRes.gift_banner_panel)
        ruleButton = rootView.findViewById<TextView>(IdRes.gift_banner_join)
        tipView = rootView.findViewById<View>(IdRes.gift_banner_tip)
        // Sends message 205271 through handleMessage first, then message 9 through
        // dispatchMessage.
        ruleButton?.setOnClickListener {
            listener?.handleMessage(Delegate.createMessage(205271))
            listener?.dispatchMessage(Delegate.createMessage(9))
        }
    }

    /**
     * 显示活动规则
     */
    private fun showActivityRule(progress: GiftUpgradeProgress, v: View) {
        // With no activityProgress, or with an empty rule (checked just below), no popup is shown.
        val progress1 = progress.activityProgress ?: return
        val rule = progress1.activityRule
        if (!TextUtils.isEmpty(rule)) {
            val pixel10: Int = DisplayUtils.dip2px(activity, 10f)
            // The last four arguments are 10, 5, 10 and 10 dp, converted to pixels for the current
            // screen density.
            val tipsView = EasyTipsView(activity, activity.resources.getColor(ColorIds.tips_background), 2, 0.5f, pixel10, DisplayUtils.dip2px(activity, 5f), pixel10, pixel10)
            tipsView.setMaxWidth(DisplayUtils.dip2px(activity, 180F))
            tipsView.setText(rule)
            tipsView.setTextColor(activity.resources.getColor(ColorIds.tips_text))
            tipsView.setTextSize(12F)
            // The popup is anchored to the tapped progress view, cannot be cancelled, and its last
            // offset is minus 15 dp in pixels.
            PopupBuilder.newBuilder().setContentView(tipsView).setCancelable(false).showAt(v, 1, 0, 0, -DisplayUtils.dip2px(activity, 15f))
        }
    }

    /**
     * 绑定Banner数据
     */
    fun bindBanner(banner: Banner) {
        // Returns before giftId changes, so an unavailable activity leaves the previous gift's
        // state in place.
        if (isActivityUnavailable()) {
            return
        }
        // Stored before the reload so that replies requested for an earlier gift fail the giftId
        // checks in both callbacks.
        giftId = banner.giftId
        rootView?.visibility = View.VISIBLE
        if (ruleButton != null) {
            // Night mode is read again for each view; every view picks either its night or its day
            // resource.
            val isNightMode = NightModeManager.getInstance().isNightMode()
            ruleButton!!.setTextColor(ruleButton!!.resources.getColor(if (isNightMode) ColorIds.night_primary_text else ColorIds.day_primary_text))
        }
        if (titleView != null) {
            val isNightMode = NightModeManager.getInstance().isNightMode()
            titleView!!.setTextColor(titleView!!.resources.getColor(if (isNightMode) ColorIds.night_primary_text else ColorIds.day_title_text))
        }
        if (timeView != null) {
            val isNightMode = NightModeManager.getInstance().isNightMode()
            timeView!!.setTextColor(timeView!!.resources.getColor(if (isNightMode) ColorIds.night_secondary_text else ColorIds.day_secondary_text))
        }
        if (progressView != null) {
            val isNightMode = NightModeManager.getInstance().isNightMode()
            progressView!!.setBackgroundResource(if (isNightMode) DrawableRes.banner_progress_bg_night else DrawableRes.banner_progress_bg_day)
        }
        if (panelView != null) {
            val isNightMode = NightModeManager.getInstance().isNightMode()
            panelView!!.setBackgroundResource(if (isNightMode) DrawableRes.banner_panel_bg_night else DrawableRes.banner_panel_bg_day)
        }
        // Visible only for gift 315 outside preview, with DIY gifts enabled, inside a live room,
        // and with neither the room type nor the room mode blocked.
        ruleButton?.visibility = if (banner.giftId == 315 && !isPreview && FAConstant.isDiyGiftEnabled() && LiveRoomInOneStaticCache.isInLiveRoom() && !LiveRoomInOneStaticCache.isBlockedRoomType() && !LiveRoomInOneStaticCache.isBlockedRoomMode()) View.VISIBLE else View.GONE
        // By De Morgan this condition is the negation of the one above, so the tip and the join
        // button are always shown or hidden together.
        tipView?.visibility = if (banner.giftId != 315 || isPreview || !FAConstant.isDiyGiftEnabled() || !LiveRoomInOneStaticCache.isInLiveRoom() || LiveRoomInOneStaticCache.isBlockedRoomType() || LiveRoomInOneStaticCache.isBlockedRoomMode()) View.GONE else View.VISIBLE
        if (tipView != null) {
            val isNightMode = NightModeManager.getInstance().isNightMode()
            tipView!!.setBackgroundResource(if (isNightMode) DrawableRes.banner_tip_bg_night else DrawableRes.banner_tip_bg_day)
        }
        // Runs after giftId is set, so the request reads the new id.
        refreshLoader(banner.giftId)
    }

    /**
     * Without a loader (bindView not yet called) nothing is requested.
     */
    fun refreshLoader(giftId: Int) {
        if (loader != null) {
            loader!!.startLoad(true)
        }
    }

    /**
     * 隐藏Banner
     */
    fun hideBanner() {
        // Local copy so the null check and the visibility change apply to the same reference.
        val rootView: View? = this.rootView
        if (rootView != null && rootView.visibility != View.GONE) {
            rootView.visibility = View.GONE
        }
        // With progress null, isDataEmpty returns true until the next successful load stores a
        // result.
        progress = null
    }

    /**
     * 升级数据加载
     */
    inner class ProgressLoader(activity: Activity, canCancel: Boolean, draggable: Boolean) : DelayedPanelBase(activity, canCancel, draggable) {

        /**
         * Mirrors the empty branch of handleProgress: no result, no activityProgress, or a null or
         * empty level list.
         */
        override fun isDataEmpty(): Boolean {
            val progress: GiftUpgradeProgress? = this@GiftBannerDelegate.progress
            return progress == null || progress.activityProgress == null || progress.activityProgress.bannerGiftLevelList == null || progress.activityProgress.bannerGiftLevelList.isEmpty()
        }

        override fun requestData(req_type: Boolean) {
            // 记录发起请求时的礼物id，用于丢弃切换礼物后返回的旧结果
            val requestGiftId = giftId
            // GET request carrying the user id, token and gift id, tagged with the host activity's
            // class.
            HttpClientFactory.newDefaultClient().url("https://service.example/revenue/specialGift/bannerGift/activityProcess").configKey(FxConfigKey("api.fx.revenue.specialGift_bannerGift_activityProcess")).param("kgid", GlobalUser.getUserId().toString()).param("token", GlobalUser.getToken()).param("giftId", requestGiftId).tag(hostActivity.javaClass).jsonParams(StandardParams.putStandardParams(JSONObject())).get().execute(object : ObjectCallback<GiftUpgradeProgress?>() {

                override fun onFail(errorCode: Int, errorMessage: String?) {
                    showError(errorCode, errorMessage)
                }

                override fun onNetworkError() {
                    // Network errors are reported with code -1 and the same text that bindView
                    // sets as the status helper's first text.
                    showError(-1, "加载失败，请重试")
                }

                fun showError(errorCode: Int, errorMessage: String?) {
                    // Every failure path ends in onLoadFail with false as its first argument.
                    this@ProgressLoader.onLoadFail(false, errorCode, errorMessage)
                }

                override fun onSuccess(result: GiftUpgradeProgress?) {
                    handleProgress(result)
                }

                fun handleProgress(result: GiftUpgradeProgress?) {
                    val activityProgress = result?.activityProgress
                    // Nothing is touched if the loader is already destroyed. The id is compared
                    // before anything is stored, so a late response for an earlier gift never
                    // overwrites progress, tags or level items.
                    if (this@ProgressLoader.isDestroyed() || this@GiftBannerDelegate.giftId != requestGiftId) {
                        return
                    }
                    // A missing result or an empty level list clears progress, the tag and the
                    // level items, and is reported so the loader shows its empty state.
                    if (result == null || activityProgress == null || activityProgress.bannerGiftLevelList == null || activityProgress.bannerGiftLevelList.size <= 0) {
                        this@GiftBannerDelegate.progress = null
                        progressView?.setTag(null)
                        levelItems?.forEach { it?.resetItem() }
                        // An empty reply still counts as a successful load; because progress was
                        // just cleared, isDataEmpty now returns true.
                        this@ProgressLoader.notifyLoadSuccess(false, System.currentTimeMillis())
                        return
                    }
                    // Stored before notifyLoadSuccess below, so isDataEmpty returns false when the
                    // loader checks it.
                    this@GiftBannerDelegate.progress = result
                    if (progressView != null) {
                        progressView!!.setTag(result)
                    }
                    // Every slot is first reset (hidden, untagged, 103 dp wide), so slots past the
                    // end of the level list stay hidden.
                    if (levelItems != null && levelItems!!.size == 5) {
                        val items = levelItems!!
                        for (item in items) {
                            item!!.resetItem()
                        }
                        if (timeView != null) {
                            timeView!!.text = activityProgress.activityTime
                        }
                        // Only a three-level list is resized. For example, on a 1080 px screen at
                        // density 3, 35 dp is 105 px, so each item gets (1080 − 105) / 3 = 325 px.
                        // Any other count keeps the 103 dp width set by resetItem.
                        if (activityProgress.bannerGiftLevelList.size == 3) {
                            val width: Int = DisplayUtils.getScreenWidth(this@GiftBannerDelegate.context)
                            if (width > 0) {
                                val itemWidth = (width - DisplayUtils.dip2px(this@GiftBannerDelegate.context, 35f)) / 3
                                items[0]!!.setItemWidth(itemWidth)
                                items[1]!!.setItemWidth(itemWidth)
                                items[2]!!.setItemWidth(itemWidth)
                            }
                        }
                        // Lists longer than five bind only their first five entries, because k is
                        // bounded by items.size.
                        for (k in activityProgress.bannerGiftLevelList.indices) {
                            if (items.size > k) {
                                items[k]!!.bindLevel(activityProgress.bannerGiftLevelList.get(k), activityProgress.currentLevel)
                            }
                        }
                    }
                    this@ProgressLoader.notifyLoadSuccess(false, System.currentTimeMillis())
                    // Compares the cached banner's level with the server's. If no banner is
                    // cached, or the levels match, nothing is dispatched.
                    val banner: Banner? = GiftStoreCache.getInstance().getBannerFor(this@GiftBannerDelegate.giftId, null as GiftListInfo.GiftList?)
                    if (banner != null && banner.currentLevel != activityProgress.currentLevel) {
                        // A null result here also skips the dispatch.
                        val curLevel = activityProgress.getCurLeve()
                        if (curLevel != null) {
                            // Shadows the cached banner; only the gift id, the current level and
                            // the level icon are filled in before it is sent as message 35.
                            val banner = Banner()
                            banner.giftId = this@GiftBannerDelegate.giftId
                            banner.currentLevel = activityProgress.currentLevel
                            banner.giftStyleInfo = GiftStyleInfo()
                            banner.giftStyleInfo.appGiftIcon = curLevel.appLevelIcon
                            listener?.dispatchMessage(Delegate.createMessageWithObject(35, banner))
                        }
                    }
                }
            })
        }
    }

    /**
     * 内部类， 升级信息单元放置view
     */
    inner class BannerLevelItem(private val itemView: View?, context: Activity) {

        /**
         * All three views are null when itemView is null, and every later use checks for that.
         */
        private val levelIconView: ImageView?
        private val levelNameView: TextView?
        private val levelDescView: TextView?

        init {
            levelNameView = if (itemView != null) itemView.findViewById<TextView>(IdRes.gift_banner_level_name) else null
            levelDescView = if (itemView != null) itemView.findViewById<TextView>(IdRes.gift_banner_level_desc) else null
            levelIconView = if (itemView != null) itemView.findViewById<ImageView>(IdRes.gift_banner_level_icon) else null
            // bindLevel sets the tag and resetItem clears it, so a reset item ignores taps. The
            // giftId passed here is the delegate's value at the moment of the tap.
            itemView?.setOnClickListener(View.OnClickListener { v ->
                val tag = v.tag
                if (tag is BannerGiftLevelList) {
                    requestChooseLevel(tag.level, context, giftId)
                }
            })
        }

        /**
         * 请求 设置等级item
         */
        private fun requestChooseLevel(level: Int, context: Activity, giftId: Int) {
            // POST request carrying the chosen level and the gift id, tagged with the activity's
            // class.
            HttpClientFactory.newDefaultClient().url("https://service.example/revenue/specialGift/bannerGift/chooseLevel").configKey(FxConfigKey("api.fx.revenue.specialGift_bannerGift_chooseLevel")).param("kgid", GlobalUser.getUserId().toString()).param("token", GlobalUser.getToken()).param("level", level).param("giftId", giftId).tag(context::class.java).jsonParams(StandardParams.putStandardParams(JSONObject())).post().execute(object : ObjectCallback<Banner?>() {

                // Network errors are ignored without a toast.
                override fun onNetworkError() {}

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    if (this@GiftBannerDelegate.isActivityUnavailable()) {
                        return
                    }
                    // Falls back to "切换失败" when the server message is null or empty.
                    FxToast.show(context, if (TextUtils.isEmpty(errorMessage)) "切换失败" else errorMessage)
                }

                override fun onSuccess(banner: Banner?) {
                    handleChooseLevel(banner)
                }

                fun handleChooseLevel(banner: Banner?) {
                    if (this@GiftBannerDelegate.isActivityUnavailable()) {
                        return
                    }
                    if (banner == null) {
                        return
                    }
                    // Compares the gift id captured at tap time with the delegate's current one,
                    // so a reply that arrives after a gift switch is dropped.
                    if (this@GiftBannerDelegate.giftId != giftId) {
                        return
                    }
                    // Dispatches the server's banner as message 35, then reloads progress so the
                    // selected background follows the new current level.
                    listener?.dispatchMessage(Delegate.createMessageWithObject(35, banner))
                    refreshLoader(giftId)
                }
            })
        }

        /**
         * item重置
         */
        fun resetItem() {
            // Undoes setItemWidth by restoring the 103 dp width, and clears the tag so the item no
            // longer answers taps.
            if (itemView != null) {
                itemView.visibility = View.GONE
                itemView.tag = null
                val layoutParams = itemView.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = DisplayUtils.dip2px(itemView.context, 103f)
                }
            }
        }

        /**
         * 设置宽度
         */
        fun setItemWidth(width: Int) {
            // Only the width in the existing layout params changes; without an itemView or layout
            // params, nothing happens.
            if (itemView != null) {
                val layoutParams = itemView.layoutParams
                if (layoutParams != null) {
                    layoutParams.width = width
                }
            }
        }

        /**
         * bind升级信息
         */
        fun bindLevel(list: BannerGiftLevelList?, currentLevel: Int) {
            // The item is made visible and tagged before the null check, so a null entry still
            // shows, but its null tag makes taps ignored.
            if (itemView != null) {
                itemView.visibility = View.VISIBLE
                itemView.tag = list
            }
            if (list == null) {
                return
            }
            if (levelDescView != null) {
                // achieve equal to 1 shows levelDesc; any other value shows "再送N个解锁", with N taken
                // from achieveLeftNum.
                if (list.achieve == 1) {
                    levelDescView.setText(list.levelDesc + "")
                } else {
                    levelDescView.setText("再送" + list.achieveLeftNum + "个解锁")
                }
            }
            val isNightMode = NightModeManager.getInstance().isNightMode()
            // The selected background is used when currentLevel equals this item's level. The lock
            // drawable appears only when achieve is 0, so a value other than 0 or 1 shows the
            // remaining-count text without a lock.
            if (isNightMode) {
                if (itemView != null) {
                    itemView.setBackgroundResource(if (currentLevel == list.level) DrawableRes.level_item_bg_night_selected else DrawableRes.level_item_bg_night)
                }
                if (levelNameView != null) {
                    levelNameView.setTextColor(levelNameView.resources.getColor(ColorIds.night_primary_text))
                    levelNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (list.achieve == 0) DrawableRes.level_lock_night else 0, 0)
                }
                if (levelDescView != null) {
                    levelDescView.setTextColor(levelDescView.resources.getColor(ColorIds.night_desc_text))
                }
            } else {
                if (levelNameView != null) {
                    levelNameView.setTextColor(levelNameView.resources.getColor(ColorIds.day_primary_text))
                    levelNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (list.achieve == 0) DrawableRes.level_lock_day else 0, 0)
                }
                if (levelDescView != null) {
                    levelDescView.setTextColor(levelDescView.resources.getColor(ColorIds.day_desc_text))
                }
                if (itemView != null) {
                    itemView.setBackgroundResource(if (currentLevel == list.level) DrawableRes.level_item_bg_day_selected else DrawableRes.level_item_bg_day)
                }
            }
            if (levelNameView != null) {
                // Set on every bind, whatever the achieve state.
                levelNameView.text = list.levelName + ""
            }
            if (levelIconView != null) {
                // Loads appLevelIcon into the icon view on each bind; the request goes through
                // ImageLoader with the icon view's context.
                ImageLoader.with(levelIconView.context).buildRequest(list.appLevelIcon).into(levelIconView)
            }
        }
    }
}
