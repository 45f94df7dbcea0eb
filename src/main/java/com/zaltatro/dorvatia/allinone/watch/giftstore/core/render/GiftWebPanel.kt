/*
 * Hosts one in-app web page inside the gift panel and connects it to the native gift store.
 * bindView creates the browser once, installs the lazy callback and registers the command codes
 * the page may send. Those commands resize the content view, show or hide the anchor view, refresh
 * coins, or forward state to the GiftStoreMessageHandler as messages. showWebView loads a plain
 * URL and keeps the web host hidden until the callback's onClose. showCommonWebView loads a URL
 * extended by buildUrl and subscribes to room-mode changes. The commonWebView and commonWebShown
 * flags decide how later commands, margins and room events behave, and APM timers track each load.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry
import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.DensityUtils
import com.zaltatro.dorvatia.allinone.browser.BrowserController
import com.zaltatro.dorvatia.allinone.browser.WebLogicCallbackAdapter
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.helper.RoomStarInfoHelper
import com.zaltatro.dorvatia.allinone.watch.gift.service.request.GiftCount
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftBoardPendantHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MuteEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.enterproxy.LiveRoomType
import org.json.JSONObject
import java.util.HashMap

/**
 * giftListener may be null, in which case every message dispatch is skipped; isStar feeds the
 * bottom-margin computation and the room star info sent to the page.
 */
class GiftWebPanel(activity: Activity, private var giftListener: GiftStoreMessageHandler?, private val isStar: Boolean) : Delegate(activity), LiveRoomModeListener {
    /**
     * Stays null until bindView receives a non-null view; every browser call uses ?. so earlier
     * calls do nothing.
     */
    private var browser: BrowserController? = null
    private var contentView: View? = null
    /**
     * The bottom view is looked up inside the bound view; mAnchorView is reassigned on every
     * bindView, even to null, while contentView is set only when the browser is first created.
     */
    private var mBottomView: View? = null
    private var mAnchorView: View? = null

    /**
     * The URL last handed to the browser; showCommonWebView compares against it and failure
     * reports attach it.
     */
    private var currentUrl: String? = null
    /**
     * 150dp in pixels, set in bindView; hideGiftUpgrade2 restores this height and
     * applyRatioFromUrl skips a resize equal to it.
     */
    private var defaultHeight = 0
    /**
     * True from showCommonWebView until showWebView or destroy.
     */
    private var commonWebView = false
    private var commonWebShown = false //防止多次showCommonWebview同一web页面
    /**
     * Copied from currentUrl only when the web host is revealed, so showWebViewWithFlag can skip a
     * URL that has already finished showing.
     */
    private var lastLoadedUrl: String? = null
    private var bottomHidden = false
    /**
     * Starts true and is replaced by each cost update; sent back to the page with every GiftCount
     * event.
     */
    private var disabled: Boolean? = true
    /**
     * Query parameters of the last URL given to applyRatioFromUrl.
     */
    private var urlParams: Map<String, String> = HashMap()

    /**
     * Built on first access in bindView and kept as the browser's default handler until destroy
     * clears it.
     */
    private val callback: WebLogicCallbackAdapter by lazy { 
        object : WebLogicCallbackAdapter() {
            override fun onCommand(command: H5Command) {
                super.onCommand(command)
                // Commands arriving after the activity becomes unavailable are dropped.
                if (isActivityUnavailable()) return

                try {
                    // Paired codes share a handler; any code not listed is ignored, and each
                    // listed code must also be in registerCodes in bindView to arrive here. Any
                    // exception from a handler is swallowed.
                    when (command.cmd) {
                        493, 2403 -> resizeByHeight(command.content)
                        10262 -> resizeByHeightOrRatio(command.content)
                        491, 2401 -> showGiftBar(command.content)
                        490, 2400 -> hideGiftBar(command.content)
                        10263 -> hideLayout(command.content)
                        10292 -> handleCostUpdate(command.content)
                        10294 -> refreshUser()
                        10266 -> notifyGiftClosed(command.content)
                        10267 -> notifyGiftShown(command.content)
                        10265 -> showDiyRocketBanner(command.content)
                    }
                } catch (e: Exception) {}
            }

            /**
             * Counts as a successful load: hides the bottom view, reveals the web host (recording
             * lastLoadedUrl) and ends the load timer.
             */
            override fun onClose() {
                super.onClose()
                hideBottomView()
                showWebWrapper()
                reportLoadResult(true, "", "03", 0)
            }

            /**
             * Counts as a failed load, reported with the received code while the load timer is
             * still running.
             */
            override fun onCode(code: Int) {
                super.onCode(code)
                hideBottomView()
                reportLoadResult(false, "E1", "02", code)
            }
        }
    }

    override fun bindView(view: View?) {
        mAnchorView = view
        // The browser is created only once; later calls with a view just update mAnchorView and
        // defaultHeight.
        if (view != null && browser == null) {
            contentView = view
            mBottomView = view.findViewById(R.id.gift_web_bottom_view)
            val extra = Bundle()
            extra.putBoolean("KEY_CHANGE_ORIENTATION_WHEN_LOAD", true)
            browser = AdapterRegistry.getInstance().createWebPage(activity, extra)
            browser?.setDefaultHandler(callback)
            browser?.attachView(view)
            browser?.registerCodes(
                493, 2403,
                490, 2400,
                491, 2401,
                10262,
                10263,
                10265,
                10266,
                10267,
                10292,
                10294
            )
        }
        // Recomputed on every call.
        defaultHeight = DisplayUtils.dipToPx(getActivity(), 150f)
    }

    /**
     * Passes the chosen gift id and count plus the current disabled flag to the page under code
     * 10293.
     */
    @Suppress("unused")
    fun onEventMainThread(event: GiftCount) {
        val jsonObject = JSONObject()
        jsonObject.putOpt("giftId", event.giftId)
        jsonObject.putOpt("num", event.num)
        jsonObject.putOpt("disable", disabled)
        sendJsEvent(10293, jsonObject.toString(), true)
    }

    /**
     * Sends message 205271 through handleMessage, then message 9 through dispatchMessage.
     */
    private fun notifyGiftClosed(json: JSONObject?) {
        giftListener?.handleMessage(createMessage(205271))
        giftListener?.dispatchMessage(createMessage(9))
    }

    private fun notifyGiftShown(json: JSONObject?) {
        giftListener?.dispatchMessage(createMessage(9))
    }

    /**
     * Message 37 carries the inverse of "disable": disable true sends false. A missing key reads
     * as false and sends true; a null json sends null.
     */
    private fun handleCostUpdate(json: JSONObject?) {
        val ableW = json?.optBoolean("disable")
        disabled = ableW
        giftListener?.dispatchMessage(createMessageWithObject(37,
                if(ableW != null) !ableW else null))

        // getInt throws when cost or giftId is absent or not numeric, so message 38 is skipped for
        // that json; with a null json an empty Bundle is still dispatched.
        try {
            val cost = json?.getInt("cost")
            val giftId = json?.getInt("giftId")
            val data = Bundle()
            if (cost != null) data.putInt("cost", cost) 
            if (giftId != null) data.putInt("giftId", giftId) 
            giftListener?.dispatchMessage(createMessageWithObject(38, data))
        } catch (e: Exception) {}
    }

    private fun refreshUser() {
        UserCoinManager.getInstance().refreshGiftCoin()
    }

    /**
     * "changeWebViewHeight" is in dp: 200 becomes DensityUtils.dipToPx(200) pixels. Zero or a
     * missing key leaves the height alone, and setContentHeight rejects negatives.
     */
    private fun resizeByHeight(json: JSONObject?) {
        try {
            if (json != null) {
                val height = json.optInt("changeWebViewHeight")
                if (height != 0) {
                    setContentHeight(DensityUtils.dipToPx(height).toInt())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * "height" is used as pixels without dp conversion and wins over "ratio". Otherwise the height
     * is screen width times ratio: 1080 × 0.5 gives 540. A missing ratio reads as NaN, which fails
     * the > 0 test.
     */
    private fun resizeByHeightOrRatio(json: JSONObject?) {
        try {
            val height = json?.optInt("height") ?: 0
            val ratio = json?.optDouble("ratio") ?: 0.0
            if (height > 0) {
                setContentHeight(height)
            } else if (ratio > 0) {
                setContentHeight((DisplayUtils.getScreenWidth(activity) * ratio).toInt())
            }
        } catch (e: Exception) {}
    }

    /**
     * Only a positive giftId yields a banner, sent as message 35; missing text fields become empty
     * strings through optString and missing numbers become 0.
     */
    private fun showDiyRocketBanner(json: JSONObject?) {
        if (json != null) {
            val level = json.optInt("level")
            val giftId = json.optInt("giftId")
            val giftPrice = json.optInt("giftPrice")
            val giftName = json.optString("giftName")
            val appGiftIcon = json.optString("appGiftIcon")
            val cornerMarkerText = json.optString("cornerMarkerText")

            if (giftId > 0) {
                val banner = DiyRocketGiftDefaultEntity.Banner()
                banner.giftId = giftId
                banner.currentLevel = level
                banner.giftStyleInfo = DiyRocketGiftDefaultEntity.GiftStyleInfo()
                banner.giftStyleInfo.appGiftIcon = appGiftIcon
                banner.giftStyleInfo.giftPrice = giftPrice
                banner.giftStyleInfo.giftName = giftName
                banner.giftStyleInfo.cornerMarkerText = cornerMarkerText
                giftListener?.dispatchMessage(createMessageWithObject(35, banner))
            }
        }
    }

    /**
     * In common mode, commonWebShown is set even when the pendant helper vetoes display and the
     * anchor is hidden again.
     */
    private fun showGiftBar(json: JSONObject?) {
        mAnchorView?.visibility = View.VISIBLE
        if (commonWebView) {
            commonWebShown = true
            if (!GiftBoardPendantHelper.canShowWebView()) {
                mAnchorView?.visibility = View.GONE
            } else {
                GiftBoardPendantHelper.log("【礼物列表上方通用挂件展示】")
            }
        }
    }

    /**
     * Clearing commonWebShown makes the next showCommonWebView reload instead of reusing the page.
     */
    private fun hideGiftBar(json: JSONObject?) {
        mAnchorView?.visibility = View.GONE
        if (commonWebView) {
            commonWebShown = false
        }
    }

    /**
     * Only hides the view; unlike hideGiftBar it leaves commonWebShown as it is.
     */
    private fun hideLayout(json: JSONObject?) {
        mAnchorView?.visibility = View.GONE
    }

    /**
     * Order matters: the margin and height are set before the anchor is hidden and the URL is
     * built, so the page appears at its final size.
     */
    fun showCommonWebView(url: String) {
        commonWebView = true
        // Registers this panel so room-mode changes reach onRoomModeChanged while the pendant page
        // is active.
        GiftBoardPendantHelper.setLiveRoomCallback(this)
        updateLayoutMargin()
        applyRatioFromUrl(url)
        mAnchorView?.visibility = View.GONE
        val webviewUrl = buildUrl(url, LiveRoomMode.NORMAL)
        GiftBoardPendantHelper.log("showCommonWebview()->【url】$webviewUrl 【mURL】$currentUrl")
        // Reuse path: the page is still shown and the stored URL begins with the freshly built
        // one, so it is revealed without reloading. Because buildUrl embeds current room and user
        // values, a change there forces a reload.
        if (commonWebShown && !TextUtils.isEmpty(currentUrl) && currentUrl?.startsWith(webviewUrl) == true) {
            hideBottomView()
            showWebWrapper()
            mAnchorView?.visibility = View.VISIBLE
            return
        }
        // Unlike loadUrl, the web host is not hidden here and the bottom view is left untouched.
        currentUrl = webviewUrl
        browser?.loadUrl(webviewUrl)
        startLoadTimer()
    }

    /**
     * Leaves common mode: clears both flags, stops room-mode callbacks and refreshes the browser
     * before loading, so margins become 0.
     */
    fun showWebView(url: String) {
        GiftBoardPendantHelper.log("show()->$url")
        commonWebView = false
        commonWebShown = false
        GiftBoardPendantHelper.setLiveRoomCallback(null)
        browser?.refresh()
        updateLayoutMargin()
        applyRatioFromUrl(url)
        mAnchorView?.visibility = View.VISIBLE
        loadUrl(url)
    }

    /**
     * Returns before storing the flag when the URL equals the last revealed one, so a repeat call
     * changes nothing.
     */
    fun showWebViewWithFlag(url: String, bottomHidden: Boolean) {
        if (url == lastLoadedUrl) return
        this.bottomHidden = bottomHidden
        if (bottomHidden) hideBottomView()
        showWebView(url)
    }

    /**
     * Hides the web host after starting the load; it reappears only when onClose fires.
     */
    private fun loadUrl(url: String) {
        currentUrl = url
        browser?.loadUrl(url)
        updateBottomVisibility()
        hideWebWrapper()
        startLoadTimer()
    }

    /**
     * Applies the bottomHidden flag stored by showWebViewWithFlag.
     */
    fun updateBottomVisibility() {
        if (bottomHidden) {
            mBottomView?.visibility = View.GONE
        } else {
            mBottomView?.visibility = View.VISIBLE
        }
    }

    private fun hideWebWrapper() {
        //防止webview显示上次留存的结果
        browser?.webViewHost?.setVisibility(View.INVISIBLE)
    }

    /**
     * Records the revealed URL for the duplicate check in showWebViewWithFlag.
     */
    private fun showWebWrapper() {
        lastLoadedUrl = currentUrl
        browser?.webViewHost?.setVisibility(View.VISIBLE)
    }

    fun hideBottomView() {
        mBottomView?.visibility = View.GONE
    }

    private fun startLoadTimer() {
        ApmDataEnum.APM_GIFT_WEB_VIEW_LOAD_TIME.startTimeConsuming()
    }

    /**
     * A failure is reported only while the load timer runs; the timer is removed first, so a
     * second failure for the same load is not counted again. Success just ends the timer.
     */
    private fun reportLoadResult(success: Boolean, error: String, code: String, errorCode: Int) {
        if (!success) {
            if (ApmDataEnum.APM_GIFT_WEB_VIEW_LOAD_TIME.isRunning) {
                ApmDataEnum.APM_GIFT_WEB_VIEW_LOAD_TIME.remove()
                ApmDataEnum.APM_GIFT_WEB_VIEW_LOAD_RATE.startRate(false)
                ApmDataEnum.APM_GIFT_WEB_VIEW_LOAD_RATE.addError(error, code, errorCode)
                if (!TextUtils.isEmpty(currentUrl)) {
                    ApmDataEnum.APM_GIFT_WEB_VIEW_LOAD_RATE.addParams("para1", currentUrl)
                }
                ApmDataEnum.APM_GIFT_WEB_VIEW_LOAD_RATE.end()
            }
        } else {
            ApmDataEnum.APM_GIFT_WEB_VIEW_LOAD_TIME.end()
        }
    }

    /**
     * Always hides the anchor, but in common mode stops there. Otherwise it restores the default
     * height, sends message 37 with true, pushes codes 10293 and 495 to the page, drops room-mode
     * callbacks and refreshes the browser.
     */
    fun hideGiftUpgrade2() {
        GiftBoardPendantHelper.log("hideGiftUpgrade()->isCommonWebView:$commonWebView")
        if (mAnchorView != null && mAnchorView?.visibility != View.GONE) {
            mAnchorView?.visibility = View.GONE
        }
        if (commonWebView) return
        if (contentView != null) {
            val layoutParams = contentView!!.layoutParams
            val curHeight = layoutParams.height
            if (curHeight != defaultHeight) {
                setContentHeight(defaultHeight)
            }
        }
        giftListener?.dispatchMessage(createMessageWithObject(37, true))
        sendEventById(10293)
        sendEventById(495)
        GiftBoardPendantHelper.setLiveRoomCallback(null)
        browser?.refresh()
    }

    /**
     * notify is passed to the browser as is.
     */
    fun sendJsEvent(code: Int, jsonStr: String, notify: Boolean) {
        browser?.dispatchWithFlag(code, jsonStr, notify)
    }

    fun sendEventById(code: Int) {
        browser?.dispatchCode(code)
    }

    /**
     * The handler is cleared before the browser is destroyed, so no callback reaches this panel
     * during teardown.
     */
    override fun destroy() {
        super.destroy()
        commonWebView = false
        commonWebShown = false
        browser?.setDefaultHandler(null)
        browser?.onDestroy()
    }

    /**
     * Only RelativeLayout parameters are changed; other layout types keep their margin.
     */
    private fun updateLayoutMargin() {
        if (isActivityUnavailable()) return

        val view = contentView
        if (view != null) {
            var bottomMargin = GiftFloatBar.computeBottomMargin(
                    getActivity(),
                    DisplayUtils.dipToPx(getActivity(), 11f),
                    DisplayUtils.dipToPx(getActivity(), 10f), isStar)
            // The computed margin applies only in common mode; plain pages sit at margin 0.
            if (!commonWebView) bottomMargin = 0
            val layoutParams = view.layoutParams
            if (layoutParams is RelativeLayout.LayoutParams) {
                layoutParams.bottomMargin = bottomMargin
                view.layoutParams = layoutParams
            }
        }
    }

    /**
     * Parses the query into urlParams; a positive "ratio" sets the height to screen width times
     * ratio unless it equals defaultHeight. A non-numeric ratio throws, the exception is
     * swallowed, and urlParams stays updated.
     */
    private fun applyRatioFromUrl(url: String?) {
        if (url.isNullOrEmpty()) return

        try {
            urlParams = WebDialogParams.urlSplit(url)
            val ratio = urlParams["ratio"]?.toDouble()
            if (ratio != null) {
                if (ratio > 0) {
                    //检查是否需要设置高度
                    val height = (DisplayUtils.getScreenWidth(activity) * ratio).toInt()
                    if (height != defaultHeight) {
                        setContentHeight(height)
                    }
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * Non-positive heights and an unbound view are ignored; the layout params are changed in
     * place, then a relayout is requested.
     */
    private fun setContentHeight(height: Int) {
        if (height > 0 && contentView != null) {
            contentView!!.layoutParams.height = height
            contentView!!.requestLayout()
        }
    }

    /**
     * Pushes the current room star info as code 495 only in common mode; the mode argument is not
     * used.
     */
    override fun onRoomModeChanged(mode: LiveRoomMode) {
        if (!isActivityUnavailable() && commonWebView) {
            sendJsEvent(495, RoomStarInfoHelper.getRoomStarInfo(isStar), true)
        }
    }

    /**
     * A mute event triggers the same push as a room-mode change.
     */
    @Suppress("unused")
    fun onEventMainThread(mute: MuteEvent?) {
        if (!isActivityUnavailable() && mute != null) {
            onRoomModeChanged(LiveRoomMode.NORMAL)
        }
    }

    companion object {

        @JvmStatic
        fun buildUrl(url: String, mode: LiveRoomMode): String {
            val p = RequestParamsCompat()
            p.put("appId", AppFacade.getAppId())
            p.put("platform", AppFacade.getPlatform())
            p.put("device", AppFacade.getFxDeviceId())
            p.put("version", AppFacade.getVersionCode())
            p.put("sysVersion", Build.VERSION.SDK_INT.toString())
            p.put("muuid", AppFacade.getUuid())
            p.put("channel", AppFacade.getChannelId().toString())
            p.put("widgetVersion", 2)
            //1. 视频页
            var roomType = ""
            // Video-room branch: room and star come from the live-room cache, and roomType follows
            // the room type; for PC rooms the first matching channel check wins, so a PK party
            // room reports "party".
            if (!LiveRoomInOneStaticCache.isMobileLiveRoom()) {
                p.put("roomId", LiveRoomInOneStaticCache.getRoomId3())
                p.put("starUserId", LiveRoomInOneStaticCache.getUserId())
                p.put("starKugouId", LiveRoomInOneStaticCache.getKugouId2())
                p.put("starNickName", LiveRoomInOneStaticCache.getNickName())

                // A null room type, or one that is neither PC nor MOBILE, gives an empty roomType.
                roomType = LiveRoomInOneStaticCache.getLiveRoomType()?.let { 
                    when (it) {
                        LiveRoomType.PC -> {
                            when {
                                LiveRoomInOneStaticCache.isLiveChannel() -> "live"
                                LiveRoomInOneStaticCache.isOfficialChannel() -> "officialChannel"
                                LiveRoomInOneStaticCache.isGameChannel() -> "game"
                                LiveRoomInOneStaticCache.isVideoMultiMic() || LiveRoomInOneStaticCache.isMultiLinkRoom() -> "multiVideo"
                                LiveRoomInOneStaticCache.isPartyRoom() -> "party"
                                mode == LiveRoomMode.PK -> "talentPK"
                                else -> "normal"
                            }
                        }
                        LiveRoomType.MOBILE -> "mobile"
                        else -> ""
                    }
                } ?: ""
            }

            // Mobile-live branch runs after the video-room branch and puts roomId and star values
            // again, replacing roomType; here PK is checked first, so a PK official room reports
            // "talentPK". Star fields are skipped when no user is logged in.
            if (!MobileLiveStaticCache.isBeginLiveNull()) {
                //手机开播页
                p.put("roomId", MobileLiveStaticCache.getRoomIdString())

                //移动端room info
                val user = GlobalUser.getCurrentUser()
                if (user != null) {
                    p.put("starUserId", user.userId)
                    p.put("starKugouId", user.kugouId)
                    p.put("starNickName", user.nickName)
                }
                
                roomType = when {
                    mode == LiveRoomMode.PK -> "talentPK"
                    LiveRoomFlagHolder.isOfficialRoom() -> "officialChannel"
                    MobileLiveStaticCache.isLiveModeSpecial() -> "game"
                    else -> "mobile"
                }
            }

            //2. 用户信息 USER
            val user = GlobalUser.getCurrentUser()
            // The viewer fields are the logged-in user; in the mobile-live branch they repeat the
            // star fields.
            if (user != null) {
                p.put("userUserId", user.userId)
                p.put("userKugouId", user.kugouId)
                p.put("userNickName", user.nickName)
            }

            p.put("roomType", roomType)

            var urlParam = p.paramString
            val builder = StringBuilder()
            builder.append(url)
            // Picks the separator: "page?a=1" gets "&", "page?a=1&" gets none, and "page" gets
            // "?".
            if (url.contains("?")) {
                //如果已经有？，需要判断是否要给&
                if (!url.endsWith("&")) {
                    urlParam = "&$urlParam"
                }
            } else {
                //如果没有？，需要拼在后面一个？
                urlParam = "?$urlParam"
            }
            builder.append(urlParam)

            return builder.toString()
        }
    }
}
