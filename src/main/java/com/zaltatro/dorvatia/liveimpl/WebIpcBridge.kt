/*
 * Implements WebIpcHelper as a stateless singleton in which every member makes exactly one
 * WebIPCUtil call and passes its arguments and result through unchanged. What a member returns or
 * does is set by the WebIPCUtil function it calls, not by its own name, so check the target before
 * relying on a member. Several members reach the same WebIPCUtil function and so give the same
 * value; the comments below name each such pair.
 */
package com.zaltatro.dorvatia.liveimpl

import android.app.Activity
import android.content.Context
import com.zaltatro.common.permission.PermissionListener
import com.zaltatro.dorvatia.allinone.adapter.web.H5Controller
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper
import com.zaltatro.dorvatia.core.modul.browser.ipc.WebIPCUtil
import com.zaltatro.dorvatia.liveapi.group.WebIpcHelper
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem
import org.json.JSONArray
import org.json.JSONObject

object WebIpcBridge : WebIpcHelper {
    override fun isSupportedWeb(): Boolean {
        return WebIPCUtil.isSlideExitGameEnable()
    }

    override fun clearCache() {
        WebIPCUtil.updateCoins()
    }

    /**
     * Gives the same string as getUserInfo, since both call getLoginUserInfo.
     */
    override fun getCurrentUrl(): String {
        return WebIPCUtil.getLoginUserInfo()
    }

    override fun callWebMethod(
        methodName: String?,
        client: H5Controller?
    ) {
        WebIPCUtil.reqMicConnectAuth(methodName, client)
    }

    /**
     * Same call, and so the same value, as getSignType below.
     */
    override fun getElapsedTime(): Long {
        return WebIPCUtil.getSignType2()
    }

    override fun evaluateScript(
        script: String?,
        client: H5Controller?
    ) {
        WebIPCUtil.reqMpAppAuth(script, client)
    }

    override fun followFromWeb(
        context: Context?,
        followItem: JSONObject?,
        callback: FollowHelper.FollowCallback?
    ) {
       WebIPCUtil.cmdWebFollowStar(context, followItem, callback)
    }

    /**
     * Same call, and so the same value, as getDeviceFingerprint below.
     */
    override fun getCookieString(): String {
        return WebIPCUtil.getDeviceFingerprint()
    }

    override fun isCommandValid(jsonObject: JSONObject?): Boolean {
        return WebIPCUtil.savePendantConfig(jsonObject)
    }

    /**
     * Same value as getKugouId below, because both read WebIPCUtil.getKugouId.
     */
    override fun getLoadTime(): Long {
        return WebIPCUtil.getKugouId()
    }

    /**
     * Same call as getRoomInfo below; flag is passed on as the only argument of getRoomStarInfo.
     */
    override fun getEnvironmentName(flag: Boolean): String? {
        return WebIPCUtil.getRoomStarInfo(flag)
    }

    override fun dispatchEvent(event: Any?) {
        WebIPCUtil.postEvent(event)
    }

    override fun requestPermission(
        context: Activity?,
        listener: PermissionListener.PermissionCallback?
    ) {
        // Both arguments may be null, and they reach goPermissionsSetting as given.
        WebIPCUtil.goPermissionsSetting(context, listener)
    }

    override fun reloadPage() {
        WebIPCUtil.pullDkApp()
    }

    override fun parseArrayResult(config: JSONArray?): JSONObject {
        return WebIPCUtil.getPendantConfig(config)
    }

    /**
     * Same call as getThirdPartyUserInfo below, which takes an Activity and returns Map instead of
     * MutableMap.
     */
    override fun buildHeaders(
        context: Context?,
        partner: Int
    ): MutableMap<String, String> {
        return WebIPCUtil.getThirdPartyUserInfo(context, partner)
    }

    /**
     * Same call as isSign below; the result is the Long that getIsSign2 returns.
     */
    override fun getStartTime(): Long {
        return WebIPCUtil.getIsSign2()
    }

    override fun putCookie(
        cookieName: String?,
        cookieValue: String?
    ) {
        WebIPCUtil.dealKingCardActive(cookieName, cookieValue)
    }

    override fun notifyWebEvent(
        sceneCode: Int,
        message: String?
    ) {
        WebIPCUtil.setPhoneBindStatus(sceneCode, message)
    }

    override fun isPageLoading(): Boolean {
        return WebIPCUtil.isPhoneBind()
    }

    /**
     * Same value as getRoomId below, because both come from getRoomId8.
     */
    override fun getLastActiveTime(): Long {
        return WebIPCUtil.getRoomId8()
    }

    override fun openUrl(url: String) {
        WebIPCUtil.showBrowser(url)
    }

    /**
     * Same value as getDeviceInfo below.
     */
    override fun getCurrentTitle(): String? {
        return WebIPCUtil.getDeviceInfo()
    }

    override fun canGoBack(): Boolean {
        return WebIPCUtil.isLiveRoomHorizontalScreen()
    }

    override fun handleCommand(jsonObject: JSONObject?) {
        WebIPCUtil.handleSendGiftSuccess(jsonObject)
    }

    override fun isProcessAlive(): Boolean {
        return WebIPCUtil.isAddCalendarEnabled()
    }

    /**
     * Same value as isLogin below.
     */
    override fun isWebReady(): Boolean {
        return WebIPCUtil.isLogin()
    }

    /**
     * Same value as getCoin below.
     */
    override fun getProgressRatio(): Double {
        return WebIPCUtil.getCoin()
    }

    override fun bindActivity(activity: Activity?) {
        WebIPCUtil.logout(activity)
    }

    override fun sendMaterials(
        context: Context?,
        items: MutableList<MaterialItem>?,
        flag: Boolean
    ) {
        // items and flag reach importMaterials unchanged, and null items are not filtered here.
        WebIPCUtil.importMaterials(context, items, flag)
    }

    /**
     * Same value as getPartnerId below.
     */
    override fun getWebStatus(): Int {
        return WebIPCUtil.getPartnerId()
    }

    override fun requestWithCallback(
        path: String?,
        timeout: Long,
        client: H5Controller?
    ) {
        // timeout is passed through as given, with no unit conversion here.
        WebIPCUtil.updateDownloadCache(path, timeout, client)
    }

    override fun loadUrl(url: String?) {
        WebIPCUtil.pullLoveApp(url)
    }

    /**
     * Same value as getToken below.
     */
    override fun getSessionId(): String? {
        return WebIPCUtil.getToken()
    }

    override fun getThirdPartyUserInfo(activity: Activity?, partner: Int): Map<String, String> {
        return WebIPCUtil.getThirdPartyUserInfo(activity, partner)
    }


    /**
     * Every member from here on repeats a call already made by a member above, under a name close
     * to that of the WebIPCUtil function it calls.
     */
    override fun getDeviceInfo(): String? = WebIPCUtil.getDeviceInfo()

    override fun getDeviceFingerprint(): String? = WebIPCUtil.getDeviceFingerprint()

    override fun getRoomInfo(isMobileStudio: Boolean): String? = WebIPCUtil.getRoomStarInfo(isMobileStudio)

    override fun getUserInfo(): String? = WebIPCUtil.getLoginUserInfo()

    override fun isLogin(): Boolean = WebIPCUtil.isLogin()

    override fun getKugouId(): Long = WebIPCUtil.getKugouId()

    override fun getToken(): String? = WebIPCUtil.getToken()

    override fun getPartnerId(): Int = WebIPCUtil.getPartnerId()

    override fun getRoomId(): Long = WebIPCUtil.getRoomId8()

    override fun isSign(): Long = WebIPCUtil.getIsSign2()

    override fun getSignType(): Long = WebIPCUtil.getSignType2()

    override fun getCoin(): Double = WebIPCUtil.getCoin()
}
