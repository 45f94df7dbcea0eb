/*
 * Decides whether the H5 webview above the gift list may show, and tells a registered listener to
 * show or hide it as competing tips change. showWebView stores the listener and marks the webview
 * shown; each tip setter updates its flag and, through refreshVisibility, re-runs canShowWebView
 * against the remote switch, orientation and all five tip flags. It also keeps a 500 ms toggle
 * throttle and forwards live room mode changes to one listener. reset clears everything except the
 * toggle timestamp and config values.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomModeListener

/**
 * 礼物面板 H5 webview 管理器
 */
object GiftBoardPendantHelper {

    // 开关配置：fx_gift_board_pendant_enable, 为 1 时开启
    private val pendantEnabledFlag: Int = FAConstant.getIntConfig(FAConstantKey.fx_gift_board_pendant_enable)
    /**
     * Like the enabled flag above, read once when the object initializes, so later config changes
     * are not picked up.
     */
    private val pendantUrl = FAConstant.getStringConfig(FAConstantKey.fx_gift_board_pendant_url)
    /**
     * Used when the configured URL is null or empty.
     */
    private const val pendantUrlDefault = "https://m.live.example/cterm/widget/m/views/gift_panel.html"
    /**
     * Zero means no toggle recorded yet; reset does not clear it.
     */
    private var lastToggleTime: Long = 0

    @JvmStatic
    fun isPendantEnabled(): Boolean = pendantEnabledFlag == 1

    @JvmStatic
    fun getPendantUrl(): String = if (!TextUtils.isEmpty(pendantUrl)) pendantUrl else pendantUrlDefault

    // ========== 频率管控 ==========

    private const val TOGGLE_INTERVAL_MS = 500

    /** 记录 toggle 操作的时间戳 */
    @JvmStatic
    fun recordToggleTime() {
        lastToggleTime = System.currentTimeMillis()
    }

    /** 判断频率是否允许 toggle（距上次 toggle > 500ms 则可触发） */
    @JvmStatic
    fun isToggleThrottleExpired(): Boolean {
        val now = System.currentTimeMillis()
        // Throttled only when a toggle was recorded and at most 500 ms have passed, inclusive:
        // last toggle at 1000, now 1500 returns false, now 1501 returns true.
        return !(now > 0 && lastToggleTime > 0 && (now - lastToggleTime) <= TOGGLE_INTERVAL_MS)
    }

    // ========== 直播间模式切换 ==========

    private var liveRoomCallback: LiveRoomModeListener? = null

    /** 注册直播间模式切换回调 */
    @JvmStatic
    fun setLiveRoomCallback(listener: LiveRoomModeListener?) {
        // One listener only; a later call replaces it and null unregisters.
        liveRoomCallback = listener
    }

    /** 直播间模式切换时调用 */
    @JvmStatic
    fun onRoomModeChanged(mode: LiveRoomMode?) {
        liveRoomCallback?.onRoomModeChanged(mode)
    }

    // ========== 互斥组件展示/隐藏 ==========

    private var webViewListener: GiftBoardWebViewListener? = null
    private var webViewShown: Boolean = false

    /**
     * Any one of these flags set makes canShowWebView fail.
     */
    private var pkTipShowing: Boolean = false
    private var donateTipShowing: Boolean = false
    private var decorationTipShowing: Boolean = false
    private var firstChargeBannerShowing: Boolean = false
    private var giftListTipShowing: Boolean = false

    /** 展示【礼物列表上方webview】 */
    @JvmStatic
    fun showWebView(listener: GiftBoardWebViewListener?) {
        log("展示【礼物列表上方webview】")
        this.webViewListener = listener
        // Only records state; it neither checks canShowWebView nor calls the listener.
        webViewShown = true
    }

    /** 隐藏【礼物列表上方webview】 */
    @JvmStatic
    fun hideWebView() {
        log("关闭【礼物列表上方webview】")
        webViewListener = null
        // From here refreshVisibility returns early until showWebView runs again.
        webViewShown = false
    }

    /** 判断是否可以展示【礼物列表上方webview】 */
    @JvmStatic
    fun canShowWebView(): Boolean {
        // Checks run in fixed order and the first failing one decides, so only its reason is
        // logged.
        if (!isPendantEnabled()) {
            log("【开关关】，不展示【礼物列表上方webview】")
            return false
        }
        if (LiveRoomInOneStaticCache.isLandscape()) {
            log("【横屏】，不展示【礼物列表上方webview】")
            return false
        }
        if (pkTipShowing) {
            log("【战国PK礼物提示】展示中，不展示【礼物列表上方webview】")
            return false
        }
        if (donateTipShowing) {
            log("【派对房礼物墙提示】展示中，不展示【礼物列表上方webview】")
            return false
        }
        if (decorationTipShowing) {
            log("【装扮礼物提示】展示中，不展示【礼物列表上方webview】")
            return false
        }
        if (firstChargeBannerShowing) {
            log("【首充banner】展示中，不展示【礼物列表上方webview】")
            return false
        }
        if (giftListTipShowing) {
            log("【礼物列表提示】展示中，不展示【礼物列表上方webview】")
            return false
        }
        return true
    }

    /**
     * 【战国PK礼物提示】状态变更
     * 变更后刷新 webview 显隐
     */
    @JvmStatic
    fun setPkTipShowing(showing: Boolean) {
        // Unlike the decoration, first-charge and gift list setters, hiding also refreshes, so
        // clearing this tip can bring the webview back.
        pkTipShowing = showing
        refreshVisibility()
    }

    /**
     * 【派对房礼物墙提示】状态变更
     * 变更后刷新 webview 显隐
     */
    @JvmStatic
    fun setDonateTipShowing(showing: Boolean) {
        donateTipShowing = showing
        refreshVisibility()
    }

    /**
     * 【装扮礼物提示】状态变更
     * 仅在展示时刷新 webview 显隐
     */
    @JvmStatic
    fun setDecorationTipShowing(showing: Boolean) {
        decorationTipShowing = showing
        // Hiding this tip does not refresh, so a webview hidden for it stays hidden until another
        // setter triggers a refresh.
        if (showing) refreshVisibility()
    }

    /** 【首充banner】状态变更 */
    @JvmStatic
    fun setFirstChargeBannerShowing(showing: Boolean) {
        firstChargeBannerShowing = showing
        // Same rule: only showing refreshes.
        if (showing) refreshVisibility()
    }

    /**
     * 【礼物列表提示】状态变更
     * 仅在展示时刷新 webview 显隐
     */
    @JvmStatic
    fun setGiftListTipShowing(showing: Boolean) {
        giftListTipShowing = showing
        // Same rule: only showing refreshes.
        if (showing) refreshVisibility()
    }

    /** 统一刷新显隐状态：若 webview 已展示则重新判断是否满足条件 */
    private fun refreshVisibility() {
        // A hide issued here leaves webViewShown true, so a later refresh can show the webview
        // again.
        if (!webViewShown) return
        val shouldShow = canShowWebView()
        // Example: webview shown, PK tip set true gives onHide; PK tip set false passes
        // canShowWebView and gives onShow.
        webViewListener?.let { listener ->
            if (shouldShow) {
                listener.onShow()
            } else {
                log("互斥隐藏")
                listener.onHide()
            }
        }
    }

    // ========== 页面重置 ==========

    /** 重置所有数据 */
    @JvmStatic
    fun reset() {
        // Clears listeners and every tip flag; lastToggleTime and the config values are left as
        // they are.
        log("重置数据")
        liveRoomCallback = null
        webViewListener = null
        webViewShown = false
        pkTipShowing = false
        donateTipShowing = false
        decorationTipShowing = false
        firstChargeBannerShowing = false
        giftListTipShowing = false
    }

    /** 日志输出，当前为空实现 */
    @JvmStatic
    fun log(msg: String?) {
    }
}
