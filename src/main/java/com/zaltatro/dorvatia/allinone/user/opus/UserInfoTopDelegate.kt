/*
 * Fills the top strip of a user profile card with up to five entries: digital collection, medal
 * wall, gift handbook or showcase, mount and travel footprint. Each entry is a CardActionButton
 * wrapped around a GestureLayout. bindView must run first, since it finds the container and builds
 * every button with its icons and click handler. bindUserEntity then stores the profile once and
 * starts one request per entry, and each success callback binds a count text, an image URL and a
 * lighted flag onto its button. Click handlers read the stored profile and travelPoint, so most of
 * them do nothing until bindUserEntity and the footprint request have filled those fields.
 */
package com.zaltatro.dorvatia.allinone.user.opus

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.helper.GiftAppreciateApi
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.entity.GiftAppreciateEntity
import com.zaltatro.dorvatia.allinone.common.user.entity.MedalContainerEntity
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback
import com.zaltatro.dorvatia.allinone.network.callback.JsonCallback
import com.zaltatro.dorvatia.allinone.network.callback.SimpleCallback
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi
import com.zaltatro.dorvatia.allinone.sdk.user.entity.MedalEntity
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MountListResponseEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CardActionButton
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.GestureLayout
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionSimpleEntity
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionSimpleListEntity
import com.zaltatro.dorvatia.allinone.watch.nft.statistics.NftEventReporter
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.entity.TravelPointEntity
import org.apache.http.message.BasicHeader
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * roomId and roomStarKgid describe the room the card is opened from. Both are sent with the travel
 * footprint request and its click URL, and roomStarKgid decides whether the footprint shows
 * completed or joined countries.
 */
class UserInfoTopDelegate(activity: Activity, roomId: Int?, roomStarKgid: Long?) : Delegate(activity) {

    val roomId: Int?
    val roomStarKgid: Long?
    private var container: View? = null
    /**
     * One button serves both the gift handbook and the gift showcase. Its title, switched by
     * loadGiftShowcase or loadGiftHandbook, is what the click handler compares to tell which one
     * is showing.
     */
    private var giftShowcaseItem: CardActionButton? = null
    private var digitalCollectionItem: CardActionButton? = null
    private var medalWallItem: CardActionButton? = null
    private var mountItem: CardActionButton? = null
    private var travelItem: CardActionButton? = null
    /**
     * Set by bindUserEntity and read by every click handler and by loadGiftEntry; null until a
     * profile arrives.
     */
    private var userEntity: UserProfile? = null
    /**
     * Last valid fan music medal count, added to the lighted medal count. It stays 0 until a
     * non-negative count arrives and keeps its old value when the count request fails.
     */
    private var fanMedalCount: Int = 0
    /**
     * Set only by a successful, non-null footprint response; its entrancePage is the travel
     * click's target.
     */
    private var travelPoint: TravelPointEntity? = null
    /**
     * Becomes true once a non-null profile has been bound, so later bindUserEntity calls are
     * ignored and the requests are not repeated.
     */
    private var bound: Boolean = false
    /**
     * Initial title of the gift button; giftShowcaseTitle below replaces it when the showcase is
     * shown.
     */
    private val giftHandbookTitle: String = "礼物图鉴"
    private val giftShowcaseTitle: String = "礼物展馆"

    init {
        this.roomId = roomId
        this.roomStarKgid = roomStarKgid
    }

    /**
     * The view must be non-null and contain each looked-up id, because every init casts the lookup
     * result to a non-null GestureLayout and the cast throws otherwise. The travel entry is looked
     * up only when its feature flag is on.
     */
    override fun bindView(view: View?) {
        super.bindView(view)
        container = view?.findViewById(R.id.user_info_top_container)
        initDigitalCollectionItem(view)
        initMedalWallItem(view)
        initGiftShowcaseItem(view)
        initMountItem(view)
        initTravelItem(view)
    }

    /**
     * The mount page needs a valid user and a logged-in viewer. Without login the tap opens the
     * login flow instead.
     */
    private fun initMountItem(view: View?) {
        var gestureLayout: GestureLayout = view?.findViewById<View>(R.id.user_info_top_mount) as GestureLayout
        mountItem = CardActionButton(gestureLayout, "座驾", true)
        // The mount icon is forced to a 24dp square: the height is converted to pixels and the
        // width copies it.
        var iconView: ImageView? = mountItem?.iconView
        var layoutParams: ViewGroup.LayoutParams? =
            iconView!!.getLayoutParams()
        if (layoutParams != null) {
            layoutParams.height = DisplayUtils.dip2px(context, 24.0f)
            layoutParams.width = layoutParams.height
        }
        mountItem?.setIcons(
            R.drawable.user_top_mount_normal,
            R.drawable.user_top_mount_pressed,
            R.drawable.user_top_mount_placeholder
        )
        mountItem?.setClickCallback(object : GestureLayout.OnClickCallback {
            override fun click() {
                // Every click handler starts with this throttle, so taps rejected by it have no
                // effect at all, not even analytics.
                if (!ClickThrottle.tryAcquire()) {
                    return
                }
                var profile = userEntity
                if (profile != null) {
                    if (profile.userId <= 0) {
                        FxToast.show(
                            context,
                            R.string.user_info_invalid_user,
                            0,
                            1
                        )
                        return
                    }
                    if (!GlobalUser.isLogin()) {
                        AppFacade.startLogin(context)
                        return
                    }
                    // A blank configured URL falls back to the H5 host plus a fixed mount page
                    // path.
                    var mountPageUrl: String? =
                        FxConfigManager.getInstance().getConfigValue(HttpRequestType.MOUNT_PAGE_URL)
                    if (TextUtils.isEmpty(mountPageUrl)) {
                        mountPageUrl = AppConfig.getH5Host() + "/cterm/vip_mount/m/views/mount.html"
                    }
                    // Each call picks '?' or '&', so a URL without a query becomes, for example,
                    // "host/mount.html?view_screen=almost&hideOpenGiftBtn=1&userKugouId=42".
                    var url: String =
                        appendQueryParam(mountPageUrl!!, "view_screen", "almost")
                    url = appendQueryParam(
                        url,
                        "hideOpenGiftBtn",
                        "1"
                    )
                    url = appendQueryParam(
                        url,
                        "userKugouId",
                        profile.kugouId.toString()
                    )
                    AppFacade.showFullBrowser(hostActivity, url, "")
                }
            }
        })
    }

    /**
     * The separator depends only on whether '?' already appears: "a" with c=2 gives "a?c=2", and
     * "a?b=1" gives "a?b=1&c=2". Name and value are inserted as given, with no encoding.
     */
    fun appendQueryParam(
        url: String,
        name: String,
        value: String
    ): String {
        val separator = if (url.contains("?")) "&" else "?"
        return "$url$separator$name=$value"
    }

    /**
     * The button starts with the handbook title. loadGiftEntry later decides whether the showcase
     * or the handbook is shown.
     */
    private fun initGiftShowcaseItem(view: View?) {
        var gestureLayout: GestureLayout = view?.findViewById<View>(R.id.user_info_top_gift_gallery) as GestureLayout
        giftShowcaseItem = CardActionButton(gestureLayout, giftHandbookTitle, true)
        giftShowcaseItem?.setIcons(
            R.drawable.user_top_gift_normal,
            R.drawable.user_top_gift_pressed,
            R.drawable.user_top_gift_placeholder
        )
        giftShowcaseItem?.setClickCallback(object : GestureLayout.OnClickCallback {
            override fun click() {
                if (!ClickThrottle.tryAcquire()) {
                    return
                }
                // This entry event fires on every accepted tap, before the profile checks.
                StatisticsEvents.onEvent(hostActivity, "fx_gifthandbook_entry_personpage_click")
                var profile = userEntity
                if (profile != null) {
                    if (profile.userId <= 0) {
                        FxToast.show(
                            context,
                            R.string.user_info_invalid_user,
                            0,
                            1
                        )
                        return
                    }
                    // "1" when the entry currently shows the gift showcase, "2" for the handbook
                    val isShowcase: Boolean =
                        giftShowcaseItem != null && giftShowcaseTitle == giftShowcaseItem!!.title
                    StatisticsEvents.onEvent(
                        context,
                        "fx_giftexhibition_star_click",
                        if (isShowcase) "1" else "2",
                        "2"
                    )
                    var configUrl: String? =
                        FxConfigManager.getInstance().getConfigValue(HttpRequestType.GIFT_COLLECTION_URL)
                    AppLog.debug(
                        "gift_appreciate",
                        "UserInfoTopDelegate: onClick: configUrl=" + configUrl
                    )
                    // A blank configured URL falls back to the H5 host plus a fixed gift
                    // collection page.
                    var useUrl: String? = if (TextUtils.isEmpty(configUrl)) {
                        AppConfig.getH5Host() + "/cterm/gift-collection/m/views/index.html"
                    } else {
                        configUrl
                    }
                    // isStar is 1 only when the profile is an anchor and the star gallery flag is
                    // on, for example "index.html?kugouId=42&isStar=1".
                    var isStar =
                        if (profile.isAnchor && FAConstant.isGiftGalleryForStarEnabled()) 1 else 0
                    // The query is appended directly with "?", not through appendQueryParam.
                    val url =
                        useUrl + "?kugouId=" + profile.kugouId + "&isStar=" + isStar
                    AppLog.debug(
                        "gift_appreciate",
                        "UserInfoTopDelegate: onClick: url=" + url
                    )
                    AppFacade.startBrowser(hostActivity, url)
                }
            }
        })
    }

    /**
     * Opens the digital collection screen through the MainSdkApi service. A tap with no profile
     * returns silently, and an invalid user id shows a toast.
     */
    private fun initDigitalCollectionItem(view: View?) {
        var gestureLayout: GestureLayout =
            view?.findViewById<View>(R.id.user_info_top_digital_collection) as GestureLayout
        digitalCollectionItem = CardActionButton(gestureLayout, "数字藏品", true)
        digitalCollectionItem?.setIcons(
            R.drawable.user_top_collection_normal,
            R.drawable.user_top_collection_pressed,
            R.drawable.digital_collection_placeholder
        )
        digitalCollectionItem?.setClickCallback(object : GestureLayout.OnClickCallback {
            override fun click() {
                if (!ClickThrottle.tryAcquire()) {
                    return
                }
                var profile = userEntity
                if (profile == null) {
                    return
                }
                if (profile.userId <= 0) {
                    FxToast.show(
                        context,
                        R.string.user_info_invalid_user,
                        0,
                        1
                    )
                    return
                }
                // Reported with the profile's kugouId before the screen opens.
                NftEventReporter.onEvent(
                    "fx_virtual_goods_User_homepageCollection_click",
                    profile.kugouId
                )
                (ServiceLocator.get(MainSdkApi::class.java).service as MainSdkApi).openDigitalCollectionActivity(
                    context, profile.kugouId, profile.nickName
                )
            }
        })
    }

    /**
     * A valid profile opens a screen through AppFacade.openStarPrivateChat, passing the user and
     * kugou ids, a self flag and the profile's display fields.
     */
    private fun initMedalWallItem(view: View?) {
        var gestureLayout: GestureLayout = view?.findViewById<View>(R.id.user_info_top_medal_wall) as GestureLayout
        medalWallItem = CardActionButton(gestureLayout, "勋章墙", true)
        medalWallItem?.setIcons(
            R.drawable.user_top_medal_normal,
            R.drawable.user_top_medal_pressed,
            R.drawable.user_top_medal_placeholder
        )
        medalWallItem?.setClickCallback(object : GestureLayout.OnClickCallback {
            override fun click() {
                if (!ClickThrottle.tryAcquire()) {
                    return
                }
                var profile = userEntity
                if (profile != null) {
                    if (profile.userId <= 0) {
                        FxToast.show(
                            context,
                            R.string.user_info_invalid_user,
                            0,
                            1
                        )
                        return
                    }
                    StatisticsEvents.onEvent(
                        hostActivity,
                        FAStatisticsKey.fx_honor_personal_honorline_click.key
                    )
                    // isSelf is true only when the viewer is logged in and the profile's userId
                    // equals the viewer's, and it is passed on as 1 or 0.
                    var isSelf: Boolean =
                        GlobalUser.isLogin() && profile.userId == GlobalUser.getUserId()
                    // Carries nickname, rich level, logo and star level, so the opened screen can
                    // show them without its own lookup.
                    var extraDatas = HashMap<String, Any>()
                    extraDatas["nickName"] = profile.nickName
                    extraDatas["richLevel"] = profile.richLevel
                    extraDatas["userLogo"] = profile.userLogo
                    extraDatas["starLevel"] = profile.starLevel
                    AppFacade.openStarPrivateChat(
                        hostActivity,
                        profile.userId,
                        profile.kugouId,
                        if (isSelf) 1 else 0,
                        extraDatas
                    )
                }
                // Fires on every accepted tap, even when no profile is bound.
                StatisticsEvents.onEvent(hostActivity, "fx_profilepg_medalwall_click")
            }
        })
    }

    /**
     * With the footprint flag off, travelItem is never created. Every later travelItem call is
     * then a null-safe no-op.
     */
    private fun initTravelItem(view: View?) {
        if (!FAConstant.isTravelFootprintEnabled()) {
            return
        }
        var gestureLayout: GestureLayout = view?.findViewById<View>(R.id.user_info_top_travel) as GestureLayout
        travelItem = CardActionButton(gestureLayout, "旅行足迹", true)
        travelItem?.setVisibility(View.VISIBLE)
        travelItem?.setIcons(
            R.drawable.user_top_travel_normal,
            R.drawable.user_top_travel_pressed,
            R.drawable.user_top_travel_placeholder
        )
        travelItem?.setClickCallback(object : GestureLayout.OnClickCallback {
            override fun click() {
                if (!ClickThrottle.tryAcquire()) {
                    return
                }
                val point = travelPoint
                // The tap does nothing until a footprint response with a non-empty entrancePage
                // has been stored.
                if (point != null && !TextUtils.isEmpty(point.entrancePage)) {
                    var params = RequestParamsCompat()
                    params.put("starKugouId", roomStarKgid)
                    params.put("roomId", roomId)
                    params.put("fromroomhalf", 0)
                    val profile = userEntity
                    // kugouId is null when no profile has been bound yet.
                    params.put("kugouId", if (profile != null) profile.kugouId else null)
                    AppFacade.startBrowser(context, buildUrlWithParams(point.entrancePage, params))
                }
            }
        })
    }

    /**
     * A null profile is stored but leaves bound false, so a later call with a real profile still
     * binds. userEntity is assigned before the loads start because loadGiftEntry reads isAnchor
     * from it.
     */
    fun bindUserEntity(userProfile: UserProfile?) {
        if (this.bound) {
            return
        }
        this.userEntity = userProfile
        if (userProfile != null) {
            this.bound = true
            container?.visibility = View.VISIBLE
            loadMedalWall(userProfile.kugouId, userProfile.userId)
            loadGiftEntry(userProfile.kugouId, userProfile.userId, userProfile.roomId)
            loadMount(userProfile.kugouId, userProfile.userId)
            loadDigitalCollection(userProfile.kugouId, userProfile.userId)
            loadTravelFootprint(userProfile.kugouId, userProfile.roomId)
        }
    }

    /**
     * The button is reset first. An invalid user shows a zero count, and a failed medal request
     * leaves the reset state.
     */
    private fun loadMedalWall(kugouId: Long, userId: Long) {
        medalWallItem?.reset()
        if (userId <= 0) {
            medalWallItem?.bindData("0枚", "", true)
            return
        }
        UserSdkFacade.getInstance().requestMedalContainer(activity, userId,
            object : SimpleCallback<MedalContainerEntity>() {
                override fun onSuccess(entity: MedalContainerEntity?) {
                    // Each callback first checks isHostInvalid, so a result that arrives after the
                    // host is gone touches no views.
                    if (isHostInvalid()) {
                        return
                    }
                    // Both flags must be on. The fan count is then fetched after the medal list,
                    // and the wall is bound once that count request finishes. If the count request
                    // fails or has no network, the wall is bound with the previous fanMedalCount.
                    if (FAConstant.isFanMusicMedalEnabled() && FAConstant.isFanMusicMedalCountEnabled()) {
                        requestFanMusicMedalCount(kugouId, object : SimpleCallback<Int>() {
                            override fun onSuccess(count: Int?) {
                                if (isHostInvalid()) {
                                    return
                                }
                                // Null or negative counts are ignored, so the previous
                                // fanMedalCount is used.
                                if (count != null && count >= 0) {
                                    fanMedalCount = count
                                }
                                bindMedalWall(entity)
                            }

                            override fun onFail(errorCode: Int?, errorMessage: String?) {
                                if (isHostInvalid()) {
                                    return
                                }
                                bindMedalWall(entity)
                            }

                            override fun onNetworkError() {
                                if (isHostInvalid()) {
                                    return
                                }
                                bindMedalWall(entity)
                            }
                        })
                    } else {
                        bindMedalWall(entity)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }
            })
    }

    /**
     * Star medals are appended before user medals, then the merged list is sorted with
     * LightedMedalComparator. The first entry after sorting supplies the icon URL. For example, 3
     * lighted medals with a fan count of 2 give "5枚" when both fan flags are on, and "3枚"
     * otherwise.
     */
    fun bindMedalWall(entity: MedalContainerEntity?) {
        val list = ArrayList<MedalEntity?>()
        if (entity != null) {
            if (entity.starMedalList != null) {
                list.addAll(entity.starMedalList)
            }
            if (entity.userMedalList != null) {
                list.addAll(entity.userMedalList)
            }
            if (list.size > 0) {
                Collections.sort(list, MedalContainerEntity.LightedMedalComparator())
                val lightedMedalCount = MedalContainerEntity.getLightedMedalCount(list)
                val first: MedalEntity? = list[0]
                val medalUrl: String? = if (first == null) "" else first.medalUrl
                if (FAConstant.isFanMusicMedalEnabled() && FAConstant.isFanMusicMedalCountEnabled()) {
                    // Fan music medals are counted on top of the lighted medals
                    medalWallItem?.bindData((lightedMedalCount + fanMedalCount).toString() + "枚", medalUrl, true)
                } else {
                    medalWallItem?.bindData(lightedMedalCount.toString() + "枚", medalUrl, true)
                }
            } else {
                // An empty merged list shows the hidden-state text with no icon. A null entity
                // only resets the button.
                medalWallItem?.bindData("已隐藏", null, true)
            }
        } else {
            medalWallItem?.reset()
        }
    }

    /**
     * The kugouId is sent wrapped in brackets, for example "[42]". Failures leave the button in
     * its reset state.
     */
    private fun loadMount(kugouId: Long, userId: Long) {
        mountItem?.reset()
        if (userId <= 0) {
            mountItem?.bindData("0个", "", true)
            return
        }
        HttpClientFactory.newDefaultClient()
            .configKey(FxConfigKey("api.fx.mount_service.get_my_all_mount_with_default"))
            .url("https://api.service.example/NServices/Mount/MountService/getMyAllMountWithDefaultByKugouId")
            .param("args", "[" + kugouId + "]")
            .execute(object : EntityCallback<MountListResponseEntity>() {
                override fun onSuccess(entity: MountListResponseEntity?) {
                    if (isHostInvalid()) {
                        return
                    }
                    // The count text comes from affectCount, not from the list size. The first
                    // mount supplies the image, and its enable(now) result supplies the lighted
                    // flag. An empty list resets the button.
                    if (entity?.list != null && entity.list.size > 0) {
                        val first: MountListResponseEntity.MountEntity? = entity.list[0]
                        val roomImage: String? = if (first != null) first.roomImage else ""
                        val enabled: Boolean = if (first != null) first.enable(entity.now) else true
                        mountItem!!.bindData(entity.affectCount.toString() + "个", roomImage, enabled)
                    } else {
                        mountItem!!.reset()
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }
            })
    }

    /**
     * The caller's callback is passed straight to the request, so loadMedalWall's handlers decide
     * what success and failure do.
     */
    private fun requestFanMusicMedalCount(kugouId: Long, callback: SimpleCallback<Int>) {
        HttpClientFactory.newDefaultClient().configKey(HttpRequestType.FAN_MUSIC_MEDAL_COUNT)
            .url("https://api.service.example/fxservice/musicrank/medal/fanMusicMedalCount")
            .param("userKugouId", kugouId).execute(callback)
    }

    /**
     * The flag off hides the entry, and an invalid user shows a zero count. When the star gallery
     * flag is on and the profile is an anchor, a gallery config request picks the mode:
     * galleryFirst == 1 loads the showcase, any other value loads the handbook, and a null body or
     * a failure also loads the showcase. All other profiles go straight to the handbook.
     */
    private fun loadGiftEntry(kugouId: Long, userId: Long, userRoomId: Int) {
        if (!FAConstant.isGiftHandbookEnabled()) {
            giftShowcaseItem?.setVisibility(View.GONE)
            return
        }
        if (userId <= 0) {
            giftShowcaseItem?.bindData("0个", "", true)
            return
        }
        // Relies on bindView having created the button; the non-null assertion throws otherwise.
        giftShowcaseItem!!.reset()
        if (FAConstant.isGiftGalleryForStarEnabled()) {
            val profile = userEntity
            if (profile != null && profile.isAnchor) {
                // Anchors may choose whether the showcase or the handbook comes first
                GiftAppreciateApi.requestGalleryConfig(kugouId, 1, userRoomId, object : JsonCallback() {
                    override fun onSuccess(jsonObject: JSONObject?) {
                        if (isHostInvalid()) {
                            return
                        }
                        if (jsonObject == null) {
                            loadGiftShowcase(kugouId)
                            return
                        }
                        if (jsonObject.optInt("galleryFirst", 0) == 1) {
                            loadGiftShowcase(kugouId)
                        } else {
                            loadGiftHandbook(kugouId)
                        }
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        if (isHostInvalid()) {
                            return
                        }
                        loadGiftShowcase(kugouId)
                    }

                    override fun onNetworkError() {
                        if (isHostInvalid()) {
                            return
                        }
                        loadGiftShowcase(kugouId)
                    }
                })
                // Without this return the handbook would also load, and its title and data would
                // race the config callback.
                return
            }
        }
        loadGiftHandbook(kugouId)
    }

    /**
     * Switches the title to the showcase one and reports a show event with "1". A non-empty
     * response shows the lighted-count text, with the first gift's logo and lighted state.
     */
    private fun loadGiftShowcase(kugouId: Long) {
        val item = giftShowcaseItem ?: return
        item.setTitle(giftShowcaseTitle)
        StatisticsEvents.onEvent(context, "fx_giftexhibition_star_show", "1", "2")
        GiftAppreciateApi.requestGiftShowcase(kugouId, object : EntityCallback<GiftAppreciateEntity>() {
            override fun onSuccess(entity: GiftAppreciateEntity?) {
                if (isHostInvalid()) {
                    return
                }
                // The response is cached before the empty check, so an empty result is cached too.
                GiftAppreciateApi.cacheGiftAppreciate(entity)
                if (entity != null && !entity.isEmpty()) {
                    val first: GiftAppreciateEntity.GiftEntity? = entity.collections[0]
                    val logo: String? = if (first != null) first.logo else ""
                    var lighted = false
                    if (first != null) {
                        lighted = first.isLighted
                    }
                    if (giftShowcaseItem != null) {
                        giftShowcaseItem!!.bindData("已点亮" + entity.num + "个", logo, lighted)
                    }
                } else if (giftShowcaseItem != null) {
                    giftShowcaseItem!!.reset()
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }

            override fun onNetworkError() {
            }
        })
    }

    /**
     * Same flow as loadGiftShowcase, but it uses the handbook title, reports "2" and shows a plain
     * count such as "7个".
     */
    private fun loadGiftHandbook(kugouId: Long) {
        val item = giftShowcaseItem ?: return
        item.setTitle(giftHandbookTitle)
        StatisticsEvents.onEvent(context, "fx_giftexhibition_star_show", "2", "2")
        GiftAppreciateApi.requestGiftHandbook(kugouId, object : EntityCallback<GiftAppreciateEntity>() {
            override fun onSuccess(entity: GiftAppreciateEntity?) {
                if (isHostInvalid()) {
                    return
                }
                GiftAppreciateApi.cacheGiftAppreciate(entity)
                if (entity != null && !entity.isEmpty()) {
                    val first: GiftAppreciateEntity.GiftEntity? = entity.collections[0]
                    val logo: String? = if (first != null) first.logo else ""
                    var lighted = false
                    if (first != null) {
                        lighted = first.isLighted
                    }
                    if (giftShowcaseItem != null) {
                        giftShowcaseItem!!.bindData(entity.num.toString() + "个", logo, lighted)
                    }
                } else if (giftShowcaseItem != null) {
                    giftShowcaseItem!!.reset()
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
            }

            override fun onNetworkError() {
            }
        })
    }

    /**
     * With the flag off it returns without touching the button. An invalid user shows "0件" without
     * a request.
     */
    private fun loadDigitalCollection(kugouId: Long, userId: Long) {
        if (!FAConstant.isDigitalCollectionEnabled()) {
            return
        }
        if (userId <= 0) {
            digitalCollectionItem?.bindData("0件", "", true)
            return
        }
        digitalCollectionItem?.reset()
        NftEventReporter.onEvent("fx_virtual_goods_User_namecardCollection_show")
        HttpClientFactory.newRequest()
            .url("https://api.service.example/fxservice/virtual/shop/user/digital/collection/simple/list")
            .configKey(HttpRequestType.DIGITAL_COLLECTION_SIMPLE_LIST)
            .params(ProtocolConstant.getCommonParams()).param("kugouId", kugouId)
            .execute(object : EntityCallback<DigitalCollectionSimpleListEntity>() {
                override fun onSuccess(entity: DigitalCollectionSimpleListEntity?) {
                    if (isHostInvalid()) {
                        return
                    }
                    var imageUrl: String? = ""
                    // The server's countText is shown as is. The first item's imgUrl becomes the
                    // image, or empty when that item is null. A null or empty list shows "0件".
                    if (entity?.list != null && entity.list.isNotEmpty()) {
                        val first: DigitalCollectionSimpleEntity? = entity.list[0]
                        if (first != null) {
                            imageUrl = first.imgUrl
                        }
                        digitalCollectionItem?.bindData(entity.countText, imageUrl, true)
                        return
                    }
                    digitalCollectionItem?.bindData("0件", "", true)
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                }

                override fun onNetworkError() {
                }
            })
    }

    /**
     * isStarSelf is true when the profile belongs to the room star, and also when both ids are
     * null. It then requests type 1 and shows completed countries; otherwise it requests type 2
     * and shows joined countries.
     */
    fun loadTravelFootprint(kugouId: Long?, userRoomId: Int) {
        if (!FAConstant.isTravelFootprintEnabled()) {
            return
        }
        // The room star's own profile shows completed countries, others show joined ones
        val isStarSelf = roomStarKgid == kugouId
        HttpClientFactory.newRequest()
            .url("https://api.service.example/revenue/specialGift/worldTravel/getFootprint")
            .configKey(FxConfigKey("api.fx.revenue.specialGift_worldTravel_getFootprint"))
            .header(BasicHeader("Content-Type", "multipart/form-data")).param("sourceId", 0)
            .param("starKugouId", roomStarKgid).param("userKugouId", kugouId)
            .param("std_kid", GlobalUser.getKugouId())
            .param("type", if (isStarSelf) 1 else 2).param("fromPersonalPage", 1)
            .param("std_rid", userRoomId)
            .execute(object : EntityCallback<TravelPointEntity>() {
                // A null entity changes nothing, so neither the count text nor travelPoint is
                // updated.
                override fun onSuccess(entity: TravelPointEntity?) {
                    if (entity != null) {
                        val count: Int? =
                            if (isStarSelf) entity.completedCountryCount else entity.joinedCountryCount
                        travelItem?.setCountText("$count 国")
                        travelPoint = entity
                    }
                }

                override fun onFail(errorCode: Int?, errorMessage: String?) {
                    travelItem?.setCountText("0国")
                }

                // Network errors go through onFail, so both show the same zero-country text.
                override fun onNetworkError() {
                    onFail(0, "")
                }
            })
    }

    /**
     * Adds the params' paramString to the URL: "a" gives "a?" plus the params, "a?b=1" gives
     * "a?b=1&" plus the params, and "a?b=1&" gets no extra '&'. A null URL or null params yields
     * an empty string.
     */
    fun buildUrlWithParams(url: String?, params: RequestParamsCompat?): String {
        if (url != null && params != null) {
            var paramString: String? = params.paramString
            val builder = StringBuilder().append(url)
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    paramString = "&" + paramString
                }
            } else {
                paramString = "?" + paramString
            }
            return builder.append(paramString).toString()
        }
        return ""
    }

}
