/*
 * Shows a live-room dialog of grouped menu entries, built from stored menu configs that are
 * filtered by feature flags and room state before being handed to JoyMenuHelper2 and
 * GroupMenuAdapter. show() inflates the views once, creates the dialog, rebuilds the menu and
 * starts the AI song brand and coupon count requests. One second after the view is created, if the
 * room is unchanged, it fetches fresh configs, song works, dance status and brand info; the config
 * callback rebuilds the menu while the dialog is showing. The onEventMainThread overloads patch
 * red points, a boolean flag and star-playing groups into the same working list, push it back with
 * setMenuConfigs and refresh the adapter. Red-point updates that arrive before any configs are
 * loaded wait in redPointCache until the next rebuild.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.watch.aisong.a.PlayMenuBrandApi
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.PlayMenuBrandInfoEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter.GroupMenuAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.tips.StarStatisticRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupNewEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.RoomDanceStatusEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.event.JoyMenuStarPlayingRefreshEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuHelper2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStarPlayingManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStatHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyEvaluationStatusEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.miniprogram.utils.MiniProgramUtils
import com.zaltatro.dorvatia.allinone.watch.miniprogram.MiniProgramPreloader
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SongWorkRequest
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongWorkDataEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FloatBottleEnterWebHelper
import com.zaltatro.dorvatia.allinone.watch.coupon.protocol.CouponNumProtocol
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.UploadTokenManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyStatisticsHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol.KucyEvaluationRequest
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.event.KucyRedPointEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.event.KucyRedPointStateEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.BooleanFlagEvent
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import org.json.JSONObject

/**
 * Views are created once by createView and reused across shows, while mJoyMenuConfigList is
 * rebuilt from stored configs on each rebuildMenu and then edited in place by the filter steps and
 * event handlers.
 */
class JoyMenuDialog(activity: Activity?, liveRoomHost: LiveRoomHost?) :
    BaseJoyMenuDialog(activity, liveRoomHost) {

    /**
     * The view references stay null until createView runs on the first show, so every access
     * except getContentView uses safe calls.
     */
    private var rootView: View? = null
    private var contentView: View? = null
    private var couponView: View? = null
    private var couponTv: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var tipTv: TextView? = null
    private var mLoadFootView: View? = null
    private var adapter: GroupMenuAdapter? = null

    /**
     * Guards createView so the layout is inflated and the adapter built at most once per dialog
     * instance.
     */
    private var mViewCreated = false
    /**
     * True only while the delayed config request is pending; rebuildMenu then shows the loading
     * footer and stops before touching the list.
     */
    private var mRequesting = false
    /**
     * Handed to the adapter when createView runs, so the adapter gets whatever status has arrived
     * by the first show, possibly null.
     */
    private var mDanceStatus: RoomDanceStatusEntity? = null
    /**
     * Set by BooleanFlagEvent; while it is false, rebuildMenu removes the first config whose code
     * is "3".
     */
    private var mEventFlag = false
    /**
     * Last state from KucyRedPointStateEvent, reapplied to code "5" entries by applyFeatureFlags
     * because each rebuild reloads the configs and loses the per-entry flag.
     */
    private var mKucyShowRedPoint = false
    /**
     * Blocks a second brand request while one is pending; both outcomes for the same room reset
     * it, and clearState resets it after a room change.
     */
    private var mAISongRequested = false


    /**
     * Working copy of the menu configs, which every filter step and event handler edits before
     * pushing it to JoyMenuHelper2.
     */
    private val mJoyMenuConfigList = ArrayList<JoyMenuConfigEntity>()
    /**
     * Null until a brand request succeeds; filterGroups uses it to decide whether the
     * "play_menu_00000007" group is shown or held back.
     */
    private var mBrandInfo: PlayMenuBrandInfoEntity? = null
    /**
     * The "play_menu_00000007" group together with its index in the filtered list, kept so a later
     * brand result can fill it or put it back at the same position.
     */
    private var mAISongEntity: Pair<Int, JoyMenuGroupNewEntity>? = null


    /**
     * Maps a red-point tag to its text for updates that arrive while the config list is still
     * empty; applyRedPoints drains it.
     */
    private val redPointCache = HashMap<String, String>()


    /**
     * Resets the per-room menu, song and AI song state; views, redPointCache, mEventFlag and
     * mDanceStatus are left untouched.
     */
    override fun clearState() {
        mJoyMenuConfigList.clear()
        JoyMenuHelper2.clearSongs()
        mKucyShowRedPoint = false
        mAISongRequested = false
        mBrandInfo = null
        mAISongEntity = null
    }

    override fun isAllowDismiss(): Boolean = true

    override fun isCloseOnTouchOutside(): Boolean = true

    /**
     * Non-null assertion: this must only be called after createView has inflated rootView.
     */
    override fun getContentView(): View = rootView!!

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)

        // Captured now so the runnable can tell whether the room switched during the one-second
        // delay.
        val roomId = LiveRoomInOneStaticCache.getRoomId3()
        view?.postDelayed({
            // Skip the delayed requests if the room changed in the meantime
            if (roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                return@postDelayed
            }
            // Set before the request starts so any rebuildMenu until the callback shows the
            // loading footer instead of building from old configs.
            mRequesting = true
            JoyMenuHelper2.requestTipsOfModule(object : JoyMenuHelper2.LoadCallback {
                override fun onLoaded(data: List<JoyMenuConfigEntity>) {
                    if (isDetached()) return
                    mRequesting = false
                    // An empty result is not saved, so the configs stored earlier stay in place
                    // and the rebuild falls back to them.
                    if (data.isNotEmpty()) {
                        JoyMenuHelper2.saveMenuConfigs(activity, data)
                    }
                    // Only a visible dialog is rebuilt here; a hidden one is rebuilt by the next
                    // show().
                    mDialog?.let {
                        if (it.isShowing) {
                            rebuildMenu()
                        }
                    }
                }

                // On error the flag is cleared and the menu is rebuilt from whatever configs are
                // already stored.
                override fun onLoadError() {
                    if (isDetached()) return
                    mRequesting = false
                    mDialog?.let {
                        if (it.isShowing) {
                            rebuildMenu()
                        }
                    }
                }
            })

            // These three requests run side by side and nothing here waits for them; their results
            // land in JoyMenuHelper2, the dance status cache and mBrandInfo.
            loadCoupons()

            requestDanceStatus()

            requestAiSongBrand()
        }, 1000)
    }

    override fun show() {
        if (isDetached()) {
            return
        }
        if (!mViewCreated) {
            createView()
        }
        if (mDialog == null) {
            // The dialog is 60% of the screen width; for example a 1080 px wide screen gives a 648
            // px dialog.
            val dialogWidth = (DisplayUtils.getScreenWidth(AppFacade.getContext()) * 0.6).toInt()
            mDialog = createDialog(
                getDialogActivity(),
                dialogWidth,
                getDialogContentView(),
                true,
                false
            )
            mDialog?.window?.attributes?.dimAmount = 0.25f
        }
        // Rebuilt on every show so the night-mode theme, flags and stored configs are current each
        // time the dialog opens.
        rebuildMenu()
        // Asked again on each show; mAISongRequested makes this a no-op only while an earlier
        // request for the same room is still pending.
        requestAiSongBrand()
        mDialog.show()

        JoyMenuStatHelper.onConfigEntryShowEvent(activity)
        // Runs after rebuildMenu so hasPlayMenuGroup sees the groups just given to the adapter.
        fetchCouponCount()
    }

    private fun createView() {
        val inflater = LayoutInflater.from(mActivity)
        // Inflated with no parent because the view becomes the dialog content through
        // createDialog.
        rootView = inflater.inflate(ResourceIds.LayoutRes.joy_menu_dialog, null)
        contentView = rootView?.findViewById(ResourceIds.IdRes.joy_menu_content)

        couponView = rootView?.findViewById(ResourceIds.IdRes.joy_menu_coupon_layout)
        couponView?.setOnClickListener { startCouponPage() }

        val closeView = rootView?.findViewById<View>(ResourceIds.IdRes.joy_menu_close)
        closeView?.setOnClickListener { mDialog.dismiss() }
        couponTv = couponView?.findViewById(ResourceIds.IdRes.joy_menu_coupon_text)

        mLoadFootView = rootView?.findViewById(ResourceIds.IdRes.joy_menu_loading)
        tipTv = rootView?.findViewById(ResourceIds.IdRes.joy_menu_empty_tip)
        recyclerView = rootView?.findViewById(ResourceIds.IdRes.joy_menu_group_list)

        // The adapter receives mDanceStatus as it is right now; later results of
        // requestDanceStatus do not reach this adapter.
        adapter = GroupMenuAdapter(mActivity, liveRoomHost, mDanceStatus)
        recyclerView?.let {
            it.layoutManager = FixLinearLayoutManager(mActivity)
            it.adapter = adapter
        }
        mViewCreated = true
    }

    /**
     * Themes the views, then, unless a config request is pending, reloads the stored configs, runs
     * the filter chain and shows either the filtered groups or the empty tip.
     */
    private fun rebuildMenu() {
        contentView?.background =
            if (NightModeManager.getInstance().isNightMode()) activity.getDrawable(ResourceIds.DrawableRes.joy_menu_bg_night) else activity.getDrawable(
                ResourceIds.DrawableRes.joy_menu_bg_day
            )
        tipTv?.setTextColor(
            if (NightModeManager.getInstance()
                    .isNightMode()
            ) activity.resources.getColor(ResourceIds.ColorIds.text_color_night) else activity.resources.getColor(
                ResourceIds.ColorIds.text_color_day
            )
        )
        // While configs load, only the theme is applied and the loading footer shown; the config
        // callback calls rebuildMenu again when it finishes.
        if (mRequesting) {
            mLoadFootView?.visibility = View.VISIBLE
            return
        }
        mLoadFootView?.visibility = View.GONE

        // Starts from the stored configs each time, so removals from earlier rebuilds or events do
        // not carry over.
        val data = JoyMenuHelper2.getMenuConfigs(appContext)
        mJoyMenuConfigList.clear()
        if (!CollectionUtils.isEmpty(data)) {
            mJoyMenuConfigList.addAll(data)
        }
        // Runs before the removal steps so the mini program check sees every stored entry.
        initMiniProgramService(mJoyMenuConfigList)

        // Cached red points are written onto entries before the removal steps, so a removed entry
        // takes its red point with it.
        applyRedPoints()

        // Each of these removal steps deletes at most the first matching entry.
        removeCodeTwoEntries()
        removeCodeThreeEntries()
        removeCodeEightEntries()
        removeExtParamNineEntries()

        applyFeatureFlags()

        JoyMenuHelper2.setMenuConfigs(mJoyMenuConfigList)
        val response = JoyMenuHelper2.loadModuleListData()
        if (response != null && !response.list.isNullOrEmpty()) {
            recyclerView?.visibility = View.VISIBLE
            tipTv?.visibility = View.GONE
            // filterGroups edits the response list in place, so the adapter gets the list with
            // unwanted groups already removed.
            filterGroups(response.list)
            adapter?.setData(response.list)
        } else {
            recyclerView?.visibility = View.GONE
            tipTv?.visibility = View.VISIBLE
        }
    }

    /**
     * Looks for "play_menu_00000004" in the adapter's current groups, so it is false when
     * filterGroups dropped that group or the adapter has no data.
     */
    private fun hasPlayMenuGroup(): Boolean {
        val groups = adapter?.data
        if (groups.isNullOrEmpty()) {
            return false
        }
        for (entity in groups) {
            if (entity?.moduleKey == "play_menu_00000004") {
                return true
            }
        }
        return false
    }

    /**
     * Shows the coupon banner only when the coupon tip flag is on and the "play_menu_00000004"
     * group is displayed; any failure hides the banner.
     */
    private fun fetchCouponCount() {
        if (!FAConstant.isShowCouponNumTips()) {
            return
        }
        if (!hasPlayMenuGroup()) {
            return
        }
        // The count is requested for the current user id, passing 1 as the second argument.
        CouponNumProtocol(appContext).requestCouponNum(GlobalUser.getKugouId(), 1, object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                // Results that arrive after the activity has finished are ignored so views of a
                // closed screen are left alone.
                if (isActivityFinished()) {
                    return
                }
                if (data.isNullOrEmpty()) {
                    hideCouponView()
                } else {
                    try {
                        // A missing "num" reads as 0 and hides the banner; for example {"num":3}
                        // shows a count of 3, and malformed JSON falls into the catch and hides
                        // it.
                        val root = JSONObject(data)
                        val num = root.optInt("num", 0)
                        if (num > 0) {
                            renderCouponCount(num)
                        } else {
                            hideCouponView()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideCouponView()
                    }
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityFinished()) {
                    return
                }
                hideCouponView()
            }

            override fun onNetworkError() {
                if (isActivityFinished()) {
                    return
                }
                hideCouponView()
            }
        })
    }

    private fun renderCouponCount(num: Int) {
        // The label is built by placing num between two fixed text pieces.
        couponTv?.text = "\u4f60\u6709" + num + "\u5f20\u70b9\u6b4c\u5238"
        val bgRes = if (NightModeManager.getInstance().isNightMode()) ResourceIds.DrawableRes.joy_menu_coupon_bg_dark else ResourceIds.DrawableRes.joy_menu_coupon_bg
        couponView?.setBackgroundResource(bgRes)
        couponView?.visibility = View.VISIBLE
        // Logs the show event with the count as a string, such as "3".
        StatisticsEvents.onEvent(appContext, "fx_ordersong_songcoupon_show", num.toString())
    }

    private fun hideCouponView() {
        couponView?.visibility = View.GONE
    }

    /**
     * Edits the group list in place: keeps or drops the four special groups by room state, drops
     * other groups with no content, then handles the "play_menu_00000007" group according to
     * mBrandInfo.
     */
    private fun filterGroups(groupNewEntity: ArrayList<JoyMenuGroupNewEntity>) {
        if (groupNewEntity.isEmpty()) {
            return
        }
        val iterator = groupNewEntity.iterator()
        while (iterator.hasNext()) {
            val entity = iterator.next()
            when (entity.moduleKey) {
                "play_menu_00000003" -> {
                    if (mJoyMenuConfigList.isEmpty()) {
                        iterator.remove()
                    }
                    // The continue skips the empty-content check below, so these four groups stay
                    // even when playContentList is empty.
                    continue
                }
                "play_menu_00000004" -> {
                    if (LiveRoomInOneStaticCache.isHourlyRankAreaOn()) {
                        iterator.remove()
                    }
                    continue
                }
                "play_menu_00000005" -> {
                    // Uses a non-null assertion, so JoyMenuStarPlayingManager must already have an
                    // instance when groups are filtered.
                    if (JoyMenuStarPlayingManager.instance!!.getStarPlayingList().isNullOrEmpty()) {
                        iterator.remove()
                    }
                    continue
                }
                "play_menu_00000006" -> {
                    if (JoyMenuStarPlayingManager.instance!!.getCurrentStarPlaying() == null) {
                        iterator.remove()
                    }
                    continue
                }
            }
            // This group is kept whatever its content; the block after the loop decides whether it
            // is shown.
            if (entity.moduleKey == "play_menu_00000007") {
                continue
            }
            if (entity.playContentList.isNullOrEmpty()) {
                iterator.remove()
            }
        }

        // The index is taken in the already filtered list, which is the list the adapter receives.
        var aiSongEntryIndex = -1
        for (i in groupNewEntity.indices) {
            if ("play_menu_00000007" == groupNewEntity[i].moduleKey) {
                aiSongEntryIndex = i
                break
            }
        }
        // Without brand info the group is taken out and remembered with its index; for example a
        // group at index 2 becomes Pair(2, group) and can later be put back at index 2 of the
        // adapter data.
        if (aiSongEntryIndex != -1) {
            if (mBrandInfo == null) {
                val remove = groupNewEntity.removeAt(aiSongEntryIndex)
                mAISongEntity = Pair(aiSongEntryIndex, remove)
            } else {
                val entity = groupNewEntity[aiSongEntryIndex]
                entity.data = mBrandInfo
                mAISongEntity = Pair(aiSongEntryIndex, entity)
            }
        }
    }

    /**
     * Marks the first config whose extParamsType is 2 and whose extParams equals tag; when configs
     * exist but none match, the update is dropped rather than cached.
     */
    override fun onRedPointUpdate(tag: String?, redPointText: String?) {
        if (TextUtils.isEmpty(tag)) {
            return
        }
        if (mJoyMenuConfigList.size > 0) {
            for (entity in mJoyMenuConfigList) {
                if (entity.extParamsType == 2 && tag == entity.extParams) {
                    entity.realTimeShowRedPoint = true
                    entity.redPointCount = redPointText
                    // A null adapter means createView has not run; the entry is still marked and
                    // shows up when the adapter is built.
                    if (adapter != null) {
                        JoyMenuHelper2.setMenuConfigs(mJoyMenuConfigList)
                        adapter?.notifyDataSetChanged()
                    }
                    break
                }
            }
        } else {
            // Cached only while the list is empty; tag is non-empty by the check above, and a
            // non-null text is required here.
            redPointCache[tag!!] = redPointText!!
        }
    }

    /**
     * Requests a song work page for the current room and user with fixed numeric arguments;
     * SongWorkCallback stores the resulting list in JoyMenuHelper2.
     */
    private fun loadCoupons() {
        SongWorkRequest(mActivity).request(
            0,
            LiveRoomInOneStaticCache.getRoomId3().toLong(),
            LiveRoomInOneStaticCache.getKugouId2(),
            1,
            10,
            SongWorkCallback()
        )
    }

    /**
     * Stores a non-null result both in this dialog and in LiveRoomInOneStaticCache; failures and
     * network errors are ignored.
     */
    private fun requestDanceStatus() {
        StarStatisticRequest(appContext).reportStarStatistic(object : ObjectCallback<RoomDanceStatusEntity>() {
            override fun onSuccess(danceStatusEntity: RoomDanceStatusEntity?) {
                if (isDetached() || danceStatusEntity == null) {
                    return
                }
                mDanceStatus = danceStatusEntity
                LiveRoomInOneStaticCache.setRoomDanceStatus(danceStatusEntity)
            }

            override fun onFail(errorCode: Int?, errorMessage: String) {
            }

            override fun onNetworkError() {
            }
        })
    }

    /**
     * Fetches brand info for the current user at most once at a time, and fills or reinserts the
     * held-back AI song group when it arrives.
     */
    private fun requestAiSongBrand() {
        if (!FAConstant.isVirtualAiSongEnabled()) {
            return
        }
        if (mAISongRequested) {
            return
        }
        mAISongRequested = true

        // Captured so a result for an earlier room is ignored; in that case mAISongRequested stays
        // true until clearState.
        val roomId = LiveRoomInOneStaticCache.getRoomId3()
        PlayMenuBrandApi.fetchPlayMenuBrandInfo(
            LiveRoomInOneStaticCache.getKugouId2(),
            activity,
            object : ObjectCallback<PlayMenuBrandInfoEntity>() {
                override fun onSuccess(data: PlayMenuBrandInfoEntity?) {
                    if (roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                        AppLog.debug("AISong", "room had changed, ignore result: $data")
                        return
                    }
                    mAISongRequested = false
                    AppLog.debug("AISong", "get play menu brand info: $data")
                    // Stored so later filterGroups runs keep the AI song group in the list and
                    // attach this data to it.
                    mBrandInfo = data
                    // Only runs when filterGroups has seen an AI song group; otherwise the info
                    // just waits in mBrandInfo.
                    mAISongEntity?.let { songEntity ->
                        songEntity.second.data = data
                        adapter?.data?.let { groups ->
                            var position = -1
                            for (i in groups.indices) {
                                if ("play_menu_00000007" == groups[i]?.moduleKey) {
                                    position = i
                                    break
                                }
                            }
                            // An AI song group already on screen is updated in place; a held-back
                            // one is inserted at its remembered index and the whole list
                            // refreshed.
                            if (position != -1) {
                                groups[position]?.data = data
                                adapter?.notifyItemChanged(position)
                            } else {
                                groups.add(songEntity.first, songEntity.second)
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String) {
                    if (roomId != LiveRoomInOneStaticCache.getRoomId3()) {
                        return
                    }
                    mAISongRequested = false
                    AppLog.debug("AISong", "get play menu brand info failed: errorCode=$errorCode, errorMessage=$errorMessage")
                }

                override fun onNetworkError() {
                    // Network errors reuse onFail with a fixed code and message, so both paths
                    // clear the pending flag the same way.
                    onFail(600001, "\u5f53\u524d\u6ca1\u6709\u7f51\u7edc,\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e")
                }
            })
    }

    /**
     * When the reward challenge flag is off, removes the first config whose code is "2".
     */
    private fun removeCodeTwoEntries() {
        if (FAConstant.isRewardChallengeEnabled() || mJoyMenuConfigList.isEmpty()) {
            return
        }
        val iterator = mJoyMenuConfigList.iterator()
        while (iterator.hasNext()) {
            if ("2" == iterator.next().code) {
                iterator.remove()
                break
            }
        }
    }

    /**
     * While mEventFlag is false, removes the first config whose code is "3"; BooleanFlagEvent
     * flips this.
     */
    private fun removeCodeThreeEntries() {
        if (mEventFlag) {
            return
        }
        if (mJoyMenuConfigList.isEmpty()) {
            return
        }
        val iterator = mJoyMenuConfigList.iterator()
        while (iterator.hasNext()) {
            if ("3" == iterator.next().code) {
                iterator.remove()
                break
            }
        }
    }

    /**
     * Removes the first config whose extParams is "9" if FloatBottleEnterWebHelper reports its
     * entry as disabled; with the entry enabled nothing is removed.
     */
    private fun removeExtParamNineEntries() {
        if (mJoyMenuConfigList.isEmpty()) {
            return
        }
        val iterator = mJoyMenuConfigList.iterator()
        while (iterator.hasNext()) {
            if ("9" == iterator.next().extParams && !FloatBottleEnterWebHelper.isEntryEnabled()) {
                iterator.remove()
                return
            }
        }
    }

    /**
     * Removes the first config whose code is "8" with no flag check.
     */
    private fun removeCodeEightEntries() {
        if (mJoyMenuConfigList.isEmpty()) {
            return
        }
        val iterator = mJoyMenuConfigList.iterator()
        while (iterator.hasNext()) {
            if ("8" == iterator.next().code) {
                iterator.remove()
                return
            }
        }
    }

    /**
     * All three steps apply only when isHourlyRankDanceOn is true: restore the code "5" red point,
     * drop code "5" and "6" entries whose flags are off, and fetch evaluation status when a code
     * "6" entry remains.
     */
    private fun applyFeatureFlags() {
        if (LiveRoomInOneStaticCache.isHourlyRankDanceOn()) {
            // Reapplies the last state event because the list was just reloaded from storage and
            // lost the per-entry flag.
            setKucyRedPoint(mKucyShowRedPoint)
        }
        if (LiveRoomInOneStaticCache.isHourlyRankDanceOn()) {
            try {
                if (mJoyMenuConfigList.size > 0) {
                    val it = mJoyMenuConfigList.iterator()
                    while (it.hasNext()) {
                        val entity = it.next()
                        // Unlike the removers above, this loop removes every matching entry, not
                        // just the first.
                        if (entity.code == "5" && !FAConstant.isKucyEntryEnabled()) {
                            it.remove()
                        } else if (entity.code == "6" && !FAConstant.isKucyEvaluationEnabled()) {
                            it.remove()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Checked after the removal above, so the request and the show event happen only when a
        // code "6" entry survived.
        if (LiveRoomInOneStaticCache.isHourlyRankDanceOn() && FAConstant.isKucyEvaluationEnabled() && hasCodeSixEntry()) {
            KucyStatisticsHelper.onEvent(activity, "fx_virtualroom_testentry_show", "", "")
            KucyEvaluationRequest.requestEvaluationStatus(LiveRoomInOneStaticCache.getKugouId2(), object : ResponseCallback<KucyEvaluationStatusEntity>() {
                override fun onSuccess(evaluationEntity: KucyEvaluationStatusEntity?) {
                    if (isDetached()) {
                        return
                    }
                    if (evaluationEntity == null) {
                        return
                    }
                    // The status is saved before the event is posted; KucyRedPointEvent is the
                    // type handled by the first onEventMainThread overload below.
                    UploadTokenManager.saveEvaluationStatus(evaluationEntity)
                    if (evaluationEntity.showEvalRed()) {
                        EventBus2.getDefault().post(KucyRedPointEvent(true))
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String) {
                }

                override fun onNetworkError() {
                }
            })
        }
    }

    /**
     * Writes cached red-point texts onto configs with extParamsType 2 by matching extParams, then
     * empties the cache; for example {"a":"3"} gives the entry with extParams "a" a redPointCount
     * of "3", and tags with no match are dropped.
     */
    private fun applyRedPoints() {
        if (redPointCache.size == 0) {
            return
        }
        for (entity in mJoyMenuConfigList) {
            if (entity.extParamsType == 2 && redPointCache[entity.extParams] != null) {
                entity.realTimeShowRedPoint = true
                entity.redPointCount = redPointCache[entity.extParams]
            }
        }
        redPointCache.clear()
    }

    /**
     * Preloads the mini program runtime when the flag is on, some entry is a mini program and
     * loadMiniProgramUser returns true.
     */
    private fun initMiniProgramService(entityList: MutableList<JoyMenuConfigEntity>) {
        if (!FAConstant.isMiniProgramEnabled()) {
            return
        }
        var hasMini = false
        for (entity in entityList) {
            // && binds tighter than ||, so an entry qualifies when its type is "MP", or when
            // extParamsType is 2 and extParams is "LiveMiniprogram".
            if ("MP" == entity.type || entity.extParamsType == 2 && "LiveMiniprogram" == entity.extParams) {
                hasMini = true
                break
            }
        }
        if (hasMini && MiniProgramUtils.loadMiniProgramUser()) {
            AppLog.debug("FAMP", "MiniProgramDownloader init service ahead")
            MiniProgramPreloader.preload(
                appContext,
                FAConstant.getMiniProgramWebviewCore(),
                FAConstant.isMiniProgramProcessAot()
            )
        } else {
            // This log is also written when no mini program entry exists, not only when the user
            // load fails.
            AppLog.debug("FAMP", "MiniProgramDownloader init service failed, no mp user yet!")
        }
    }

    private fun hasCodeSixEntry(): Boolean {
        if (mJoyMenuConfigList.size > 0) {
            for (entity in mJoyMenuConfigList) {
                if (entity.code == "6") {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Sets the red-point flag on every code "6" entry; ignored unless the hourly rank dance and
     * evaluation flags are both on.
     */
    fun onEventMainThread(kucyRedPointEvent: KucyRedPointEvent?) {
        if (kucyRedPointEvent == null || !LiveRoomInOneStaticCache.isHourlyRankDanceOn() || !FAConstant.isKucyEvaluationEnabled()) {
            return
        }
        if (mJoyMenuConfigList.size > 0) {
            for (entity in mJoyMenuConfigList) {
                if (entity.code == "6") {
                    entity.mKucyShowRedPoint = kucyRedPointEvent.showRedPoint
                }
            }
            // The list is pushed back and the adapter refreshed only after createView has built
            // the adapter.
            if (adapter != null) {
                JoyMenuHelper2.setMenuConfigs(mJoyMenuConfigList)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Keeps the state in mKucyShowRedPoint so applyFeatureFlags can reapply it after the next
     * rebuild.
     */
    fun onEventMainThread(kucyRedPointStateEvent: KucyRedPointStateEvent?) {
        if (kucyRedPointStateEvent == null || !LiveRoomInOneStaticCache.isHourlyRankDanceOn()) {
            return
        }
        mKucyShowRedPoint = kucyRedPointStateEvent.showRedPoint
        setKucyRedPoint(mKucyShowRedPoint)
    }

    /**
     * Does nothing on an empty list; entries are marked but the adapter refreshes only once it
     * exists.
     */
    private fun setKucyRedPoint(show: Boolean) {
        if (mJoyMenuConfigList.size > 0) {
            for (entity in mJoyMenuConfigList) {
                if (entity.code == "5") {
                    entity.mKucyShowRedPoint = show
                }
            }
            if (adapter != null) {
                JoyMenuHelper2.setMenuConfigs(mJoyMenuConfigList)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Only acts after createView; when enabled, reloads stored configs and reruns every removal
     * except the code "3" one, so code "3" entries reappear; when disabled, removes the first code
     * "3" entry from the current list.
     */
    fun onEventMainThread(booleanFlagEvent: BooleanFlagEvent?) {
        if (booleanFlagEvent == null) {
            return
        }
        mEventFlag = booleanFlagEvent.enabled
        if (adapter != null) {
            if (booleanFlagEvent.enabled) {
                val data = JoyMenuHelper2.getMenuConfigs(appContext)
                // When the stored configs are empty the current working list is kept as it is.
                if (!CollectionUtils.isEmpty(data)) {
                    mJoyMenuConfigList.clear()
                    mJoyMenuConfigList.addAll(data)
                    removeCodeEightEntries()
                    removeExtParamNineEntries()
                    applyFeatureFlags()
                }
            } else {
                removeCodeThreeEntries()
            }
            removeCodeTwoEntries()
            JoyMenuHelper2.setMenuConfigs(mJoyMenuConfigList)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Refreshes only the group list, using the configs already pushed to JoyMenuHelper2; events
     * are ignored unless the dialog is attached.
     */
    fun onEventMainThread(starPlayingRefreshEvent: JoyMenuStarPlayingRefreshEvent) {
        if (isDetached() || !isAttached()) {
            return
        }
        val response = JoyMenuHelper2.loadModuleListData()
        if (response != null && !response.list.isNullOrEmpty()) {
            recyclerView?.visibility = View.VISIBLE
            tipTv?.visibility = View.GONE
            filterGroups(response.list)
            adapter?.setData(response.list)
        } else {
            recyclerView?.visibility = View.GONE
            tipTv?.visibility = View.VISIBLE
        }
    }

    private fun startCouponPage() {
        val couponListHost = FxConfigManager.getInstance()
            .getConfigValue(HttpRequestType.SONG_TICKET_URL)
        // A configured host takes precedence; an empty config value falls back to the fixed page
        // address.
        val baseUrl = if (TextUtils.isEmpty(couponListHost)) "http://songticket.example/staticPub/rmobile/songTicket/views/index.html" else couponListHost
        // The base address fills %s and a fixed query string and fragment are appended.
        val url = String.format("%s?type=1&couponConfigId=&couponNo=&isReadonly=1&coin=#/couponList", baseUrl)
        DorvatiaRouter.showH5SongTicket(activity, url)
        StatisticsEvents.onEvent(appContext, "fx_ordersong_songcoupon_click")
    }

    /**
     * A nested class, not inner, so it cannot reach dialog state; it only hands a non-null
     * result's list to JoyMenuHelper2, and failures are ignored.
     */
    class SongWorkCallback : ObjectCallback<SongWorkDataEntity>() {
        override fun onSuccess(entity: SongWorkDataEntity?) {
            handleSongWorkData(entity)
        }

        fun handleSongWorkData(entity: SongWorkDataEntity?) {
            if (entity == null) {
                return
            }
            JoyMenuHelper2.setSongs(entity.list)
        }

        override fun onFail(errorCode: Int?, errorMessage: String?) {}

        override fun onNetworkError() {}
    }
}
