/*
 * Fills a profile card's achievement row with up to five entries (mount, gifts, digital
 * collections, medals and travel footprint), each a CardActionButton wrapped around a
 * GestureLayout. bindView must run first: it finds the tip view, the container and the buttons,
 * and attaches click handlers that read userInfo only when tapped. updateUser then stores the
 * profile once, shows the container and starts one async request per entry. Each callback binds a
 * count text, an icon URL and a lit flag onto its own button. Taps are throttled and either show a
 * toast, post an EventBus2 event, or open a browser page or web dialog.
 */
package com.zaltatro.allinone.watch.dynamic.delegate

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zaltatro.allinone.watch.dynamic.event.NotifyChecked
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.GiftAppreciateApi
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.entity.GiftAppreciateEntity
import com.zaltatro.dorvatia.allinone.common.user.entity.MedalContainerEntity
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.sdk.user.entity.MedalEntity
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MountListResponseEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CardActionButton
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftAppreciateViewHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.GestureLayout
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper
import com.zaltatro.dorvatia.allinone.watch.nft.CollectionApi
import com.zaltatro.dorvatia.allinone.watch.nft.statistics.NftEventReporter
import com.zaltatro.dorvatia.allinone.watch.nft.entity.CollectionUserEntity
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionSimpleEntity
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionSimpleListEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.entity.TravelPointEntity
import org.apache.http.message.BasicHeader
import java.util.ArrayList
import java.util.Collections

/**
 * Holds one button per entry plus the profile they act on; every view and button field stays null
 * until bindView runs.
 */
class UserAchievementDelegate(activity: Activity) : Delegate(activity) {
    override fun bindView(view: View?) {
        super.bindView(view)
        // Tapping the tip writes a persisted flag under the same preference key that
        // loadLightedStarGifts reads, so the tip stays hidden on later cards as well as now.
        tipView = view?.findViewById(ResourceIds.IdRes.user_achievement_tips)
        tipView?.let { it -> it.setOnClickListener { it ->
            SpUtils.put(getContext2(), "KEY_STAR_USER_ACHIEVEINFO_TIPS", true)
            hideTips()
        } }
        // The container keeps its layout visibility until updateUser receives a non-null profile
        // and sets it VISIBLE.
        containerView = view?.findViewById(ResourceIds.IdRes.user_achievement_container)
        // Precondition: view and every entry id must be present, because each bind method casts
        // its lookup with a non-null `as GestureLayout`, which throws when the lookup yields null.
        bindDigitalCollectionItem(view)
        bindMedalItem(view)
        bindGiftItem(view)
        bindMountItem(view)
        bindTravelItem(view)
    }

    private fun bindMountItem(view: View?) {
        // The mount icon is resized to a 24dp square, with the width copied from the converted
        // height; no other entry resizes its icon.
        mountItem = CardActionButton(view?.findViewById<View>(ResourceIds.IdRes.user_achievement_mount) as GestureLayout, "座驾", true).apply {
            iconView!!.layoutParams?.let { lp ->
                lp.height = DisplayUtils.dip2px(getContext2(), 24.0f);
                lp.width = lp.height
            }
            setIconRes(ResourceIds.DrawableRes.user_achievement_mount_icon, ResourceIds.DrawableRes.user_achievement_mount_icon_light, ResourceIds.DrawableRes.user_achievement_mount_default)
            setOnGestureClickListener(object :GestureLayout.OnGestureClickListener{
                override fun onGestureClick() {
                    // tryAcquire returns false when a click came too recently, and the tap is then
                    // dropped; every entry's handler starts with this check.
                    if (!ClickThrottle.tryAcquire()) {
                        return
                    }
                    // Before updateUser has stored a profile, userInfo is null and the tap does
                    // nothing.
                    userInfo?.let { userInfo ->
                        if (userInfo.userId <= 0) {
                            FxToast.show(getContext2(), ResourceIds.StringIds.user_info_invalid, 0, 1)
                            // This return leaves onGestureClick itself, not just the lambda,
                            // because let is inline; the same pattern appears in every handler
                            // below.
                            return
                        }
                        if (LiveRoomInOneStaticCache.isRestrictedMode()) {
                            FxToast.show(getContext2() as Activity, ResourceIds.StringIds.operation_not_supported, 0)
                        } else {
                            // In a normal room starUserId is that room's host userId; in a special
                            // room it is 0, which forces isRoomOwner to false. Example: host 1001
                            // and card user 1001 gives true; card user 1002 gives false.
                            val starUserId = if (!LiveRoomInOneStaticCache.isSpecialRoom()) LiveRoomInOneStaticCache.getEnterRoomInfo().normalRoomInfo.userId else 0L
                            val isRoomOwner = starUserId > 0L && starUserId == userInfo.userId
                            GuardJumpHepler.openGuardPage(userInfo.kugouId, isRoomOwner, getActivity())
                        }
                    }
                }

            })
        }

    }

    private fun bindGiftItem(view: View?) {
        giftItem =
            CardActionButton(view?.findViewById<View>(ResourceIds.IdRes.user_achievement_gift) as GestureLayout, giftWallLabel, true).apply {
                setIconRes(ResourceIds.DrawableRes.user_achievement_gift_icon, ResourceIds.DrawableRes.user_achievement_gift_icon_light, ResourceIds.DrawableRes.user_achievement_gift_default)
                setOnGestureClickListener(object :GestureLayout.OnGestureClickListener{
                    override fun onGestureClick() {
                        if (!ClickThrottle.tryAcquire()) {
                            return
                        }
                        userInfo?.let { userInfo ->
                            if (userInfo.userId <= 0) {
                                FxToast.show(getContext2(), ResourceIds.StringIds.user_info_invalid, 0, 1)
                                return
                            }
                            if (LiveRoomInOneStaticCache.isRestrictedMode()) {
                                FxToast.show(getContext2() as Activity, ResourceIds.StringIds.operation_not_supported, 0)
                            } else {
                                // This inner let only re-checks the field for null; the body uses
                                // the outer lambda's userInfo captured above.
                                this@UserAchievementDelegate.userInfo?.let {
                                    // Star mode is recognised only by the button title being equal
                                    // to giftHallLabel, which loadLightedStarGifts sets when the
                                    // week gallery flag is on.
                                    val isStarMode = giftItem != null && giftHallLabel == giftItem!!.getTitle()
                                    if (isStarMode) {
                                        // In star mode a tap on the gift entry also dismisses the
                                        // tip persistently, exactly as a tap on the tip itself
                                        // does.
                                        SpUtils.put(getContext2(), "KEY_STAR_USER_ACHIEVEINFO_TIPS", true)
                                        hideTips()
                                    }
                                    // The second argument is "1" in hall mode and "2" in wall
                                    // mode, the same values the matching show events send in
                                    // loadLightedStarGifts and loadStarGifts.
                                    StatisticsEvents.onEvent(getContext2(), "fx_giftexhibition_star_click", if (isStarMode) "1" else "2", "1")
                                    StatisticsEvents.onEvent(getContext2(),"fx_gifthandbook_entry_personcard_click")
                                    // The gift page receives the same week gallery flag that
                                    // refreshStarSection uses to choose between the two loaders,
                                    // so the page opened matches the loaded summary.
                                    GiftAppreciateViewHolder.openGiftPage(getContext2(), userInfo.kugouId, FAConstant.isGiftWeekGalleryOpen(), true)
                                }
                            }
                        }
                    }
                })
            }
    }

    private fun bindDigitalCollectionItem(view: View?) {
        digitalCollectionItem =
            CardActionButton(view?.findViewById<View>(ResourceIds.IdRes.user_achievement_collection) as GestureLayout, "数字藏品", true).apply {
                setIconRes(ResourceIds.DrawableRes.user_achievement_collection_icon, ResourceIds.DrawableRes.user_achievement_collection_icon_light, ResourceIds.DrawableRes.user_achievement_collection_default)
                setOnGestureClickListener(object :GestureLayout.OnGestureClickListener{
                    override fun onGestureClick() {
                        if (!ClickThrottle.tryAcquire()) {
                            return
                        }
                        userInfo?.let { userInfo ->
                            if (userInfo.userId <= 0) {
                                FxToast.show(getContext2(), ResourceIds.StringIds.user_info_invalid, 0, 1)
                                return
                            }
                            if (LiveRoomInOneStaticCache.isRestrictedMode()) {
                                FxToast.show(getContext2() as Activity, ResourceIds.StringIds.operation_not_supported, 0)
                            } else {
                                // The tap only posts a NotifyChecked event carrying the user's
                                // kugouId and nickName; whatever opens next is up to EventBus2
                                // subscribers.
                                EventBus2.getDefault().post(NotifyChecked(CollectionUserEntity(userInfo.kugouId, userInfo.nickName)))
                            }
                        }
                    }
                })
            }
    }

    /**
     * The two labels are compared by value with the button's title in the gift click handler, so
     * both setTitle calls and that comparison must use these same fields.
     */
    private val giftWallLabel = "礼物图鉴"
    private val giftHallLabel = "礼物展馆"

    private var mountItem: CardActionButton? = null
    private var giftItem: CardActionButton? = null
    private var digitalCollectionItem: CardActionButton? = null
    private var medalItem: CardActionButton? = null
    private var travelItem: CardActionButton? = null

    /**
     * Set by updateUser and read by every click handler at tap time; it is never cleared here.
     */
    private var userInfo: UserProfile? = null
    private var containerView: View? = null

    private fun bindMedalItem(view: View?) {
        medalItem =
            CardActionButton(view?.findViewById<View>(ResourceIds.IdRes.user_achievement_medal) as GestureLayout, "勋章墙", true).apply {
                setIconRes(ResourceIds.DrawableRes.user_achievement_medal_icon, ResourceIds.DrawableRes.user_achievement_medal_icon_light, ResourceIds.DrawableRes.user_achievement_medal_default)
                setOnGestureClickListener(object : GestureLayout.OnGestureClickListener {

                    override fun onGestureClick() {
                        if (!ClickThrottle.tryAcquire()) {
                            return
                        }
                        userInfo?.let { userInfo ->
                            if (userInfo.userId <= 0) {
                                FxToast.show(getContext2(), ResourceIds.StringIds.user_info_invalid, 0, 1)
                                return
                            }
                            // userId > 0 already holds after the check above, so in practice only
                            // kugouId > 0 gates opening the medal wall.
                            if (userInfo.userId > 0 && userInfo.kugouId > 0) {

                                // openType is true only when a logged-in viewer opens their own
                                // card; it becomes master=1 in the query, otherwise master=0.
                                val openType = GlobalUser.isLogin() && userInfo.userId == GlobalUser.getUserId()
                                // The base URL comes from the FxConfigManager value in Dorvatia
                                // mode and from FAConstant otherwise; both results go through the
                                // same empty check below.
                                val medalWallUrl = if (FactoryProvider.isDorvatiaMode()) FxConfigManager.getInstance()
                                    .getConfigValue(HttpRequestType.h5_medalwall_index_half) else {
                                    AppLog.debug("gift_appreciate", "PcUserInfoDelegate: onClick: kg")
                                    FAConstant.getMedalWallHalfH5Url()
                                }
                                AppLog.debug("gift_appreciate", "PcUserInfoDelegate: onClick: configUrl=$medalWallUrl")
                                // An empty base URL falls back to the H5 host plus a fixed
                                // half-screen medal wall path that already carries a query string.
                                val medalWallUrl2 = if (TextUtils.isEmpty(medalWallUrl)) AppConfig.getH5Host() + "/cterm/medalWall/m/index.html?overlay=0&type=half&gravity=bottom&width=100&height=75" else medalWallUrl
                                // Example: userId 5, kugouId 7, viewing own card gives
                                // "starId=5&kugouId=7&master=1"; the if-expression is the right
                                // operand of the string concatenation.
                                var paramString =
                                    "starId=${userInfo.userId}&kugouId=${userInfo.kugouId}&master=" + if (openType) 1 else 0
                                // If the base URL already contains "?", the params are appended
                                // after "&" unless the URL starts with "&"; otherwise "?" starts
                                // the query. Example: "page?overlay=0" becomes
                                // "page?overlay=0&starId=…".
                                paramString = if (medalWallUrl2.contains("?")) {
                                    if (!medalWallUrl2.startsWith("&")) {
                                        "&$paramString"
                                    } else {
                                        paramString
                                    }
                                } else {
                                    "?$paramString"
                                }
                                val url = medalWallUrl2 + paramString
                                AppLog.debug("gift_appreciate", "PcUserInfoDelegate: onClick: url=$url")
                                val params =
                                    WebDialogParams.parseParamsByUrl(url, false).apply {
                                        display = 1
                                    }
                                EventBus2.getDefault().post(GetCommonWebUrlEvent(url, params))
                            }
                        }
                    }
                })
            }
    }

    private fun bindTravelItem(view: View?) {
        // With the entrance flag off, travelItem stays null, so this entry gets no handler and
        // later count updates on it are skipped; loadTravelFootprint checks the same flag.
        if (!FAConstant.isWorldTravelEntranceS()) {
            return
        }
        travelItem =
            CardActionButton(view?.findViewById<View>(ResourceIds.IdRes.user_achievement_travel) as GestureLayout, "旅行足迹", true).apply {
                // The travel item is shown only when the entrance flag is on.
                setVisibility(View.VISIBLE)
                setIconRes(ResourceIds.DrawableRes.user_achievement_travel_icon, ResourceIds.DrawableRes.user_achievement_travel_icon_light, ResourceIds.DrawableRes.user_achievement_travel_default)
                setOnGestureClickListener(object :GestureLayout.OnGestureClickListener{
                    override fun onGestureClick() {
                        if (!ClickThrottle.tryAcquire()) {
                            return
                        }
                        // travelPoint is set only by a successful footprint response, so taps
                        // before that response arrive, or after a failure, do nothing.
                        val fp = travelPoint
                        if (fp != null) {
                            // A room counts as open when the cached current room id is positive;
                            // the half-page dialog needs both an open room and a non-empty
                            // entranceHalfPage.
                            val isOpenRoom = LiveRoomInOneStaticCache.getCurrentRoomId() > 0
                            val showHalfPage =
                                isOpenRoom && !TextUtils.isEmpty(fp.entranceHalfPage)
                            if (showHalfPage) {
                                // These params are serialised into the URL query by
                                // buildUrlWithParams; kugouId is passed as null when no profile
                                // has been stored.
                                val params = RequestParamsCompat().apply {
                                    put("overlay", 0.25)
                                    put("type", "half")
                                    put("gravity", "bottom")
                                    put("width", "100")
                                    put("height", "90")
                                    put("starKugouId", LiveRoomStateHelper.getRoomId())
                                    put("roomId", LiveRoomStateHelper.getRealRoomId())
                                    put("fromroomhalf", 1)
                                    put("kugouId", userInfo?.kugouId)
                                }

                                val url = buildUrlWithParams(fp.entranceHalfPage, params)
                                val webDialogParams =
                                    WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.isRestrictedMode()).apply {
                                        display = 1
                                    }
                                EventBus2.getDefault().post(GetCommonWebUrlEvent(url, webDialogParams))
                            } else if (!TextUtils.isEmpty(fp.entrancePage)) {
                                val params = RequestParamsCompat().apply {
                                    put("starKugouId", LiveRoomStateHelper.getRoomId());
                                    put(
                                        "roomId",
                                        LiveRoomStateHelper.getRealRoomId()
                                    )
                                    put("fromroomhalf", 0)
                                    put("kugouId", userInfo?.kugouId)
                                }
                                val url = buildUrlWithParams(fp.entrancePage,params)
                                AppFacade.showBrowser(
                                    getContext2(),
                                    url
                                )
                            }
                        }
                    }
                })
            }
    }

    /**
     * Public entry point and one-shot: after the first non-null profile, later calls return at
     * once, even for another user. A null profile is stored but leaves dataLoaded false, so a
     * later call can still load.
     */
    fun updateUser(u: UserProfile?) {
        if (dataLoaded) {
            return
        }
        userInfo = u
        if (u != null) {
            dataLoaded = true
            containerView?.visibility=View.VISIBLE
            // The five requests run independently and may finish in any order; each callback
            // touches only its own button, while tip visibility is handled by the gift loaders
            // alone.
            loadMedalCount(u.kugouId, u.userId)
            refreshStarSection(u.kugouId, u.userId, u.roomId)
            loadMountCount(u.kugouId, u.userId)
            loadNftCollections(u.kugouId, u.userId)
            loadTravelFootprint(u.kugouId, u.roomId)
        }

    }

    /**
     * Extra medals from the fan music count; it starts at 0, changes only on a non-negative fan
     * count response and is never reset, so it persists across later showMedals calls.
     */
    private var extraMedalCount: Int = 0

    private fun loadMedalCount(kugouId: Long, userId: Long) {
        // The button is reset before the request; if the container request fails, the failure
        // callbacks are empty and the button stays in this reset state.
        medalItem?.reset()
        if (userId <= 0) {
            medalItem?.bind("0枚", "", true)
            return
        }
        UserSdkFacade.getInstance().requestMedalContainer(activity, userId, object :
            ResponseCallback<MedalContainerEntity?>() {
            override fun onSuccess(entity: MedalContainerEntity?) {
                if (isActivityUnavailable()) {
                    return
                }
                // When both flags are on, showMedals waits for the fan count request; on its
                // failure or network error showMedals still runs with extraMedalCount unchanged.
                if (FAConstant.isGoldenMusicalMedalNumShow() && FAConstant.isGoldSongRankEnabled()) {
                    // The fan music medal count is added to the lighted medal count
                    requestFanMedalCount(kugouId,object :  ResponseCallback<Int>(){
                        override fun onSuccess(count: Int?) {
                            if (isActivityUnavailable()) {
                                return
                            }
                            if(count!=null && count>=0){
                                extraMedalCount = count;
                            }
                            showMedals(entity);
                        }

                        override fun onNetworkError() {
                            if (!isActivityUnavailable()) {
                                showMedals(entity)
                            }
                        }

                        override fun onFail(errorCode: Int?, errorMessage: String?) {
                            if (!isActivityUnavailable()) {
                                showMedals(entity)
                            }
                        }

                    })
                } else {
                    showMedals(entity)
                }
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onNetworkError() {
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }
        })
    }

    /**
     * Public. Merges star medals then user medals, sorts them with LightedMedalComparator, counts
     * lit medals and takes the icon from the first medal after sorting. An empty merged list shows
     * the hidden text with no icon; a null entity resets the button.
     */
    fun showMedals(entity: MedalContainerEntity?) {
        val list = ArrayList<MedalEntity>();
        if (entity != null) {
            if (null != entity.starMedalList) {
                list.addAll(
                    entity.starMedalList
                );
            }
            if (null != entity.userMedalList) {
                list.addAll(
                    entity.userMedalList
                );
            }
            if (list.size > 0) {
                Collections.sort(
                    list, MedalContainerEntity.LightedMedalComparator()
                );
                val lightedCount = MedalContainerEntity.getLightedMedalCount(
                    list
                );
                // Indexing 0 is reached only when the list is non-empty, so the sorted first medal
                // supplies the icon; a null element gives an empty URL.
                val entity1: MedalEntity? = list[0]
                val url = if (entity1 == null) "" else entity1.getMedalUrl()
                // Uses the same flag pair as loadMedalCount, so the extra count is added only when
                // it could have been fetched. Example: 3 lit medals plus 2 fan medals shows "5枚".
                if (FAConstant.isGoldenMusicalMedalNumShow() && FAConstant.isGoldSongRankEnabled()) {
                    medalItem?.bind("${lightedCount + extraMedalCount}枚", url, true)
                } else {
                    medalItem?.bind("${lightedCount}枚", url, true)
                }

            } else {
                medalItem?.bind("已隐藏", null, true)
            }
        } else {
            medalItem?.reset()
        }
    }

    private fun requestFanMedalCount(
        userKugouId: Long,
        callback: ResponseCallback<Int>
    ) {
        // The callback is typed to Int, so the response is read as a single count for the given
        // userKugouId.
        val url = "https://api.service.example/fxservice/musicrank/medal/fanMusicMedalCount"
        HttpClientFactory.newEncodeLongClient().configKey(HttpRequestType.fan_music_medal_count).url(url)
            .param("userKugouId", userKugouId)
            .execute(callback)
    }

    /**
     * With userId <= 0 the entry shows a zero count without any request; otherwise the button is
     * reset and then filled from the response.
     */
    private fun loadMountCount(kugouId: Long, userId: Long) {
        mountItem?.reset()
        if (userId <= 0) {
            mountItem?.bind("0个", "", true)
            return
        }
        val cache = HttpClientFactory.newEncodeLongClient()
        // The args parameter wraps kugouId in brackets, for example kugouId 7 is sent as "[7]".
        cache.configKey(FxConfigKey("api.fx.mount_service.get_my_all_mount_with_default"))
            .url("https://api.service.example/NServices/Mount/MountService/getMyAllMountWithDefaultByUserId")
            .param("args", "[$kugouId]")
            .execute(object : ObjectCallback<MountListResponseEntity>() {
                override fun onSuccess(entity: MountListResponseEntity?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    if (entity?.list != null && entity.list.size > 0) {
                        // The first mount supplies both the room image and the lock state; enable
                        // is checked against the response's own now value, and a null first
                        // element counts as unlocked.
                        val mountEntity: MountListResponseEntity.MountEntity? = entity.list[0]
                        val url = if (mountEntity == null) "" else mountEntity.roomImage
                        val isUnlock = if (mountEntity == null) true else mountEntity.enable(entity.now)
                        // The count text comes from getAffectCount rather than the list size; an
                        // empty or missing list resets the button instead.
                        mountItem!!.bind("${entity.getAffectCount()}个", url, isUnlock)
                    } else {
                        mountItem!!.reset()
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}
                override fun onNetworkError() {}
            })
    }

    private fun refreshStarSection(kugouId: Long, userId: Long, roomId: Int) {
        // The tip is hidden first, so it can reappear only through loadLightedStarGifts.
        hideTips()
        // Order of cases: flag off hides the gift entry; userId <= 0 binds a zero count without
        // reset; otherwise reset and choose the loader by the week gallery flag.
        if (!FAConstant.isGiftCollectionStateOn()) {
            giftItem?.setVisibility(View.GONE)
            return
        }
        if (userId <= 0) {
            giftItem?.bind("0个", "", true)
            return
        }
        giftItem?.reset()
        if (FAConstant.isGiftWeekGalleryOpen()) {
            loadLightedStarGifts(kugouId)
        } else {
            loadStarGifts(kugouId);
        }

    }

    private fun loadLightedStarGifts(kugouId: Long) {
        if (giftItem == null) {
            return
        }
        // Reads the persisted dismissal flag with a default of false, so the tip shows until the
        // user taps the tip or the gift entry in hall mode.
        var hid = SpUtils.get(
            getContext2(),
            "KEY_STAR_USER_ACHIEVEINFO_TIPS",false
        ) as Boolean;
        if (!hid) {
            tipView?.visibility = View.VISIBLE
        } else {
            hideTips()
        }
        StatisticsEvents.onEvent(getContext2(), "fx_giftexhibition_star_show", "1", "1")
        // The hall title is set before the request returns, so the click handler treats the entry
        // as star mode even while the summary is still loading.
        giftItem?.setTitle(giftHallLabel)
        GiftAppreciateApi.fetchWeekGallerySummary(
            kugouId,
            object : ObjectCallback<GiftAppreciateEntity>() {
                override fun onSuccess(entity: GiftAppreciateEntity?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    // Sorting runs before collections[0] is read, so the icon and lit flag come
                    // from the first entry in sorted order; a null or empty summary resets the
                    // button.
                    GiftAppreciateApi.sortCollectionsByLighted(entity)
                    if (entity == null || entity.isEmpty()) {
                        giftItem?.reset()
                    } else {
                        val lv: GiftAppreciateEntity.GiftEntity? =
                            entity.collections[0]
                        val url = if (lv == null) "" else lv.logo
                        val isLight = lv?.isLighted == true
                        // Example: a summary num of 4 shows "已点亮4个", lit only if the first sorted
                        // gift is lighted.
                        giftItem?.bind("已点亮${entity.num}个", url, isLight)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }
            })
    }

    private fun loadStarGifts(kugouId: Long) {
        if (giftItem == null) {
            return
        }
        // The tip applies only to hall mode, so the wall loader always hides it.
        hideTips()
        StatisticsEvents.onEvent(getContext2(), "fx_giftexhibition_star_show", "2", "1")
        // The wall title makes the click handler report mode "2" and skip the tip dismissal.
        giftItem?.setTitle(giftWallLabel)
        GiftAppreciateApi.fetchGiftSummary(kugouId, object : ObjectCallback<GiftAppreciateEntity>() {
            override fun onSuccess(entity: GiftAppreciateEntity?) {
                if (isActivityUnavailable()) {
                    return
                }
                GiftAppreciateApi.sortCollectionsByLighted(entity)
                if (entity == null || entity.isEmpty()) {
                    giftItem?.reset()
                } else {
                    val lv: GiftAppreciateEntity.GiftEntity? =
                        entity.collections[0]
                    val url = if (lv == null) "" else lv.logo
                    val isLightedMax = lv?.isLighted == true
                    // Example: num 4 shows "4个", with the icon and lit flag from the first gift
                    // after sorting.
                    giftItem?.bind(entity.num.toString() + "个", url, isLightedMax)
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }

            override fun onNetworkError() {
            }
        })
    }

    private fun loadNftCollections(kugouId: Long, userId: Long) {
        // With the digital collection flag off nothing is bound or reset, so the button keeps its
        // initial state.
        if (!FAConstant.isUserShowDigitalCollectionEnabled()) {
            return
        }
        if (userId <= 0) {
            digitalCollectionItem?.bind("0件", "", true);
            return
        }
        // The show event is reported only when a request is actually made, after the flag and
        // userId checks.
        digitalCollectionItem?.reset()
        NftEventReporter.onEvent("fx_virtual_goods_User_namecardCollection_show")
        CollectionApi.getUserCollectionSimpleList(
            kugouId,
            object : ObjectCallback<DigitalCollectionSimpleListEntity>() {
                override fun onSuccess(entity: DigitalCollectionSimpleListEntity?) {
                    if (isActivityUnavailable()) {
                        return
                    }
                    if (entity?.list == null || entity.list.isEmpty()) {
                        digitalCollectionItem?.bind("0件", "", true)
                    } else {
                        val lv: DigitalCollectionSimpleEntity? =
                            entity.list[0]
                        val url = if (lv == null) "" else lv.imgUrl
                        // The count text comes from getCountText on the response, the icon from
                        // the first item, and this entry is always bound as lit.
                        digitalCollectionItem?.bind(entity.getCountText(), url, true)
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {}
                override fun onNetworkError() {}
            })
    }

    /**
     * Last successful footprint response; the travel click handler reads it to pick the page to
     * open.
     */
    private var travelPoint: TravelPointEntity? = null
    /**
     * Public. The viewer counts as host when kugouId equals LiveRoomStateHelper.getRoomId(), the
     * same value sent as starKugouId; that choice sets type 1 or 2 and which country count is
     * shown.
     */
    fun loadTravelFootprint(kugouId: Long?, roomId: Int) {
        if (!FAConstant.isWorldTravelEntranceS()) {
            return
        }
        val hostKugouId = LiveRoomStateHelper.getRoomId()
        val isHost = kugouId != null && kugouId == hostKugouId
        val cache = HttpClientFactory.newLongClient()
        cache
            .url("https://api.service.example/revenue/specialGift/worldTravel/getFootprint")
            .configKey(FxConfigKey("api.fx.revenue.specialGift_worldTravel_getFootprint"))
            .header(BasicHeader("Content-Type", "multipart/form-data"))
            .param("sourceId", 0)
            .param("starKugouId", LiveRoomStateHelper.getRoomId())
            .param("userKugouId", kugouId)
            .param("std_kid", GlobalUser.getKugouId())//自己id
            .param("type", if (isHost) 1 else 2)//操作关系：1:自主2:看别人
            .param("fromPersonalPage", 1)
            .param("std_rid", roomId)
            .execute(object : ObjectCallback<TravelPointEntity>() {
                // This callback has no activity availability check, unlike the other loaders; a
                // null entity leaves both the text and travelPoint unchanged.
                override fun onSuccess(entity: TravelPointEntity?) {
                    if (entity != null) {
                        val countryCount =
                            if (isHost) entity.completedCountryCount else entity.joinedCountryCount
                        travelItem?.setCountText("${countryCount}国")
                        travelPoint = entity
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    travelItem?.setCountText("0国")
                }

                override fun onNetworkError() {
                    // A network error is routed through onFail, so both failure kinds show the
                    // zero-country text and leave travelPoint as it was.
                    onFail(0, "")
                }
            })
    }

    /**
     * Returns an empty string when either argument is null. Otherwise it joins like the medal URL:
     * "page?a=1" with params "b=2" gives "page?a=1&b=2", and "page" gives "page?b=2".
     */
    fun buildUrlWithParams(url: String?, params: RequestParamsCompat?): String {
        if (url == null || params == null) return ""
        var utlParam = params.paramString
        utlParam = if (url.contains("?")) {
            if (!url.startsWith("&")) {
                "&$utlParam"
            } else {
                utlParam
            }
        } else {
            "?$utlParam"
        }
        return url + utlParam
    }
    /**
     * One-shot guard for updateUser; set only when a non-null profile arrives and never reset in
     * this class.
     */
    private var dataLoaded: Boolean = false
    /**
     * Only hides the tip for now; it writes no preference, so loadLightedStarGifts can show it
     * again until the user taps it.
     */
    private fun hideTips() {
        tipView?.visibility=View.GONE
    }

    private var tipView: TextView? = null
}
