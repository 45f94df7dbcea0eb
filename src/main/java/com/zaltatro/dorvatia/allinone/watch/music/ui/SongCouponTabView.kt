/*
 * Shows the song-ordering panel's header: a coupon banner with the user's coupon count, a rank
 * entry, a badge and a close button, all themed for day or night mode. bindViews looks up the
 * views and sends their clicks to this class. refreshTheme, reached through onReady, rebuilds the
 * rank and badge backgrounds, recolors the title and then fetches the coupon count. The result of
 * that request decides whether the coupon layout is shown. onClick routes each tapped view to a
 * web page, the router, or a message sent back through the music callback.
 */
package com.zaltatro.dorvatia.allinone.watch.music.ui

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.coupon.protocol.CouponNumProtocol
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.music.MusicComponentDelegate
import com.zaltatro.dorvatia.allinone.watch.music.helper.OrderSongStatKeys
import com.zaltatro.dorvatia.allinone.watch.music.message.MessageHandler
import de.greenrobot.event.EventBus
import org.json.JSONObject

/**
 * musicCallBack is kept as a property so onClick can pass the close and hourly-rank steps to it
 * directly.
 */
class SongCouponTabView(activity: FragmentActivity?, liveRoomHost: LiveRoomHost?, private val musicCallBack: MessageHandler) : MusicPanelBase(activity, liveRoomHost, musicCallBack), View.OnClickListener, ReadyCallback {
    /**
     * These view references stay null until bindViews runs, and every use goes through a null
     * check or safe call, so theming or clicks before binding touch no view.
     */
    private var couponCountText: TextView? = null
    private var couponLayout: View? = null
    private var rankTextView: TextView? = null
    private var rootView: View? = null
    private var hintText: TextView? = null
    private var couponBadge: View? = null
    private var titleText: TextView? = null
    private var closeButton: ImageView? = null

    /**
     * Hiding and resuming do nothing here; the coupon count is reloaded only from refreshTheme.
     */
    override fun onHide() {}
    override fun onResume() {}

    /**
     * Must run before refreshTheme for the backgrounds and the count to reach the views. One
     * listener, this class, is set on the coupon layout, rank text, badge and close button, and
     * onClick tells them apart by id.
     */
    override fun bindViews(view: View?) {
        rootView = view
        couponLayout = view?.findViewById(R.id.coupon_layout)
        couponLayout?.setOnClickListener(this)
        // The count text sits inside the coupon layout
        couponCountText = couponLayout?.findViewById(R.id.coupon_count_text)
        hintText = view?.findViewById(R.id.hint_text)
        rankTextView = view?.findViewById(R.id.rank_text)
        rankTextView?.let {
            it.setOnClickListener(this)
            // When configured off, the rank entry is removed from the layout. Otherwise it is
            // shown, and with the real-sing rank enabled it is relabelled to match the page that
            // onClick opens for it.
            if (FAConstant.isRankEntryHidden()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                if (FAConstant.isRealSingRankEnabled()) {
                    it.text = "真唱积分榜"
                }
            }
        }
        couponBadge = view?.findViewById(R.id.coupon_badge)
        couponBadge?.setOnClickListener(this)
        titleText = view?.findViewById(R.id.title_text)
        closeButton = view?.findViewById(R.id.close_button)
        closeButton?.setOnClickListener(this)
    }

    /**
     * The drawables are rebuilt on every call, so a switch between day and night mode takes
     * effect. The call ends by reloading the coupon count, which also reapplies the coupon
     * layout's themed background when the count is positive.
     */
    override fun refreshTheme() {
        val isNight = NightModeManager.getInstance().isNightMode()
        val rankText = rankTextView
        if (rankText != null) {
            val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            // Same 11dp radius on all four corners
            val radii = floatArrayOf(11f, 11f, 11f, 11f)
            // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, each converted from dp to pixels. Because all four values are 11, every
            // corner gets the same rounding.
            drawable.setCornerRadii(floatArrayOf(
                    DisplayUtil.dpToPx(radii[0]), DisplayUtil.dpToPx(radii[0]),
                    DisplayUtil.dpToPx(radii[1]), DisplayUtil.dpToPx(radii[1]),
                    DisplayUtil.dpToPx(radii[3]), DisplayUtil.dpToPx(radii[3]),
                    DisplayUtil.dpToPx(radii[2]), DisplayUtil.dpToPx(radii[2])))
            val colorRes = if (isNight) R.color.rank_bg_night else R.color.rank_bg_day
            drawable.setColor(AppFacade.getApplication().resources.getColor(colorRes))
            ViewBackgroundHelper.setBackground(rankText, drawable)
        }
        val badge = couponBadge
        if (badge != null) {
            val drawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            drawable.setCornerRadius(DisplayUtil.dpToPx(15f))
            val colorRes = if (isNight) R.color.badge_bg_night else R.color.badge_bg_day
            drawable.setColor(AppFacade.getApplication().resources.getColor(colorRes))
            ViewBackgroundHelper.setBackground(badge, drawable)
        }
        if (titleText != null) {
            titleText?.setTextColor(ContextCompat.getColor(context, if (isNight) {
                R.color.title_text_night
            } else {
                R.color.title_text_day
            }))
        }
        loadCouponCount()
    }

    /**
     * The id is boxed to a nullable Integer, so a null view fails every comparison and does
     * nothing. Checks run in the order badge, rank text, close button, coupon layout, and any
     * other id is ignored.
     */
    override fun onClick(v: View?) {
        val viewId = if (v != null) {
            val id = v.getId()
            java.lang.Integer.valueOf(id)
        } else {
            null
        }
        if (viewId == null || viewId != R.id.coupon_badge) {
            if (viewId == null || viewId != R.id.rank_text) {
                if (viewId == null || viewId != R.id.close_button) {
                    if (viewId != null && viewId == R.id.coupon_layout) {
                        openCouponPage()
                    }
                } else {
                    // Closing is not done here; the close step is handed to the music callback.
                    musicCallBack.handleMessage4(Delegate.obtainMessage(MusicComponentDelegate.stepCloseMusicOrder))
                }
            } else {
                // With the real-sing rank enabled, the page URL comes from server config, and a
                // fixed page on the H5 host is used when that config is empty. Otherwise the
                // hourly rank is opened through a callback step.
                if (FAConstant.isRealSingRankEnabled()) {
                    var url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.REAL_SING_RANK_URL)
                    if (TextUtils.isEmpty(url)) {
                        url = AppConfig.getH5Host() + "/ether/c2621fea8aab.html?type=half&height=65&display=1&overlay=0.25&gravity=bottom&traceback=songpanel"
                    }
                    // Dialog parameters are parsed from the URL using the room's current web
                    // dialog mode. display is then forced to 1 whatever the URL says, and the
                    // event goes to the default EventBus for a subscriber to open.
                    val parseParamsByUrl = WebDialogParams.parseParamsByUrl(url, LiveRoomInOneStaticCache.getWebDialogMode())
                    parseParamsByUrl.display = 1
                    EventBus.getDefault().post(GetCommonWebUrlEvent(url, parseParamsByUrl))
                } else {
                    musicCallBack.handleMessage4(Delegate.obtainMessage(MusicComponentDelegate.stepOpenHourRank))
                }
                // The click statistic is recorded for both rank branches.
                StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity(), OrderSongStatKeys.bloggerTimeListClick)
            }
        } else {
            // The badge sends a fixed message code through sendMessage instead of going through
            // musicCallBack as the close and rank buttons do.
            sendMessage(Delegate.obtainMessage(205585))
        }
    }

    /**
     * This is the path from the ready callback to theming and the coupon fetch.
     */
    override fun onReady() {
        refreshTheme()
    }

    // isActivityFinished (the base's): true when there is no host activity or it is finishing

    private fun loadCouponCount() {
        if (!FAConstant.isSongCouponEnabled()) {
            return
        }
        CouponNumProtocol(context).requestCouponNum(GlobalUser.getKugouId(), 1, object : BaseStringCallback() {
            override fun onSuccess(data: String?) {
                if (isActivityFinished) {
                    return
                }
                // An empty body, a missing num field (read as 0), a count of 0 or below, or
                // unparsable JSON all hide the layout. For example, {"num":3} shows it with 3.
                if (TextUtils.isEmpty(data)) {
                    hideCouponView()
                    return
                }
                try {
                    val optInt = JSONObject(data).optInt("num", 0)
                    if (optInt > 0) {
                        showCouponCount(optInt)
                    } else {
                        hideCouponView()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    hideCouponView()
                }
            }

            override fun onFail(errorCode: Int?, errorMessage: String?) {
                if (isActivityFinished) {
                    return
                }
                hideCouponView()
            }

            override fun onNetworkError() {
                if (isActivityFinished) {
                    return
                }
                hideCouponView()
            }
        })
    }

    /**
     * Chooses the day or night background at display time and writes a count message built around
     * count. It then makes the layout visible and records a show statistic that carries the count
     * as a string, e.g. "3".
     */
    private fun showCouponCount(count: Int) {
        if (couponLayout != null) {
            val nightModeManager = NightModeManager.getInstance()
            couponLayout?.setBackgroundResource(if (nightModeManager.isNightMode()) {
                R.drawable.coupon_bg_night
            } else {
                R.drawable.coupon_bg_day
            })
        }
        couponCountText?.setText("你有" + count + "张点歌券")
        couponLayout?.visibility = View.VISIBLE
        StatisticsEvents.onEvent(context, "fx_ordersong_songcoupon_show", count.toString())
    }

    /**
     * GONE is used so the hidden banner also takes no space in the panel's layout.
     */
    private fun hideCouponView() {
        couponLayout?.visibility = View.GONE
    }

    /**
     * The base URL comes from server config, with a fixed fallback page when that config is empty.
     * format appends a fixed query with isReadonly set to 1 and a hash route to the coupon list,
     * and the router opens the result as an H5 song-ticket page. A click statistic follows.
     */
    private fun openCouponPage() {
        val configValue = FxConfigManager.getInstance().getConfigValue(HttpRequestType.SONG_TICKET_URL)
        val url = if (TextUtils.isEmpty(configValue)) {
            "http://mobile.example/staticPub/rmobile/songTicket/views/index.html"
        } else {
            configValue
        }
        DorvatiaRouter.showH5SongTicket(activity, String.format("%s?type=1&couponConfigId=&couponNo=&isReadonly=%s&coin=#/couponList", url, 1))
        StatisticsEvents.onEvent(context, "fx_ordersong_songcoupon_click")
    }
}
