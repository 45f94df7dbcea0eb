/*
 * Serves the music-guess feature's switches and H5 addresses from FAConstant and turns them into
 * ready page URLs. Each value is read once, on first access, through a lazy delegate and kept for
 * the life of the process, so later reads return that first result. buildGuessUrl adds the anchor,
 * room, version, extra and scene parameters and an optional debug marker. showMusicGuessHalfDialog
 * feeds it the half-screen address and posts the result on EventBus2 as a GetCommonWebUrlEvent.
 */
package com.zaltatro.dorvatia.allinone.watch.musicguess

import android.content.Context
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache

object MusicGuessHelper {

    private val mMusicGuessEnable by lazy { FAConstant.isMusicGuessEnable(); }
    private val mMusicGuessH5Link by lazy { FAConstant.getMusicGuessH5Link() }
    private val mMusicGuessHalfH5Url by lazy { FAConstant.getMusicGuessHalfH5Url() }
    private val mMusicGuessLowPlayDelayEnable by lazy { FAConstant.isMusicGuessLowPlayDelayEnable() }
    private val mMusicGuessRtcStreamEnable by lazy { FAConstant.isMusicGuessRtcStreamEnable() }
    private val mMusicGuessStreamMaxDelay by lazy { FAConstant.getMusicGuessStreamMaxDelay() }

    private val mMusicGuessFloatWindowEnable by lazy { FAConstant.isMusicGuessFloatWindowEnable() }
    val isLiveRoomQuizGameFixed43RatioEnable by lazy { FAConstant.isLiveRoomQuizGameFixed43RatioEnable() }
    @JvmStatic
    val isGameLiveRoomAdaptMusicGuessEnable by lazy { FAConstant.isGameLiveRoomAdaptMusicGuessEnable() }

    private fun getReadMusicGuessEnable(): Boolean {
        return mMusicGuessEnable
    }

    private fun getReadMusicGuessH5Link(): String {
        return mMusicGuessH5Link
    }

    private fun getReadMusicGuessHalfH5Url(): String {
        return mMusicGuessHalfH5Url
    }

    private fun getReadMusicGuessLowPlayDelayEnable(): Boolean {
        return mMusicGuessLowPlayDelayEnable
    }

    private fun getReadStreamMaxDelay(): Int {
        return mMusicGuessStreamMaxDelay
    }

    @JvmStatic
    fun isMusicGuessEnable(): Boolean {
        return getReadMusicGuessEnable()
    }

    @JvmStatic
    fun getMusicGuessH5Link(): String {
        return getReadMusicGuessH5Link()
    }

    @JvmStatic
    fun getMusicGuessHalfH5Url(): String {
        return getReadMusicGuessHalfH5Url()
    }

    @JvmStatic
    fun isMusicGuessLowPlayDelayEnable(): Boolean {
        return getReadMusicGuessLowPlayDelayEnable()
    }

    fun getStreamMaxDelay(): Int {
        return getReadStreamMaxDelay()
    }

    @JvmStatic
    fun isMusicGuessFloatWindowEnable(): Boolean {
        return mMusicGuessFloatWindowEnable
    }

    /** 当前直播间是否开启猜歌玩法 */
    @JvmStatic
    fun isMusicGuessEnabledForRoom(): Boolean {
        // Example: a game room with the global switch on but the adapt switch off gets false,
        // while a non-game room with the global switch on gets true whatever the adapt switch
        // says.
        if (!LiveRoomInOneStaticCache.isGameLiveRoom()) {
            return isMusicGuessEnable()
        }
        // 游戏直播间还需要适配开关同时打开
        return isMusicGuessEnable() && isGameLiveRoomAdaptMusicGuessEnable
    }

    /**
     * 拼装 H5 URL。
     * baseUrl: H5 基础地址, 为空时返回空串
     * starKugouId: 为空时取 LiveRoomInOneStaticCache.getStarKugouId()
     * roomId: 为空时取 LiveRoomInOneStaticCache.getRoomId()
     * extraParams: 额外追加的参数
     * sceneName: 非空时以 & 直接拼接到末尾
     */
    fun buildGuessUrl(
        baseUrl: String?,
        starKugouId: String? = null,
        roomId: String? = null,
        extraParams: Map<String, String>? = null,
        sceneName: String? = null,
    ): String {
        // An empty base address short-circuits to an empty string, so no room or version lookups
        // happen and callers can test the result with isEmpty.
        if (baseUrl.isNullOrEmpty()) return ""
        // Explicit ids win; only a null or empty string falls back to the room cache, for both the
        // anchor id and the room id.
        val starKugouIdStr = if (starKugouId.isNullOrEmpty()) {
            LiveRoomInOneStaticCache.getStarKugouId().toString()
        } else {
            starKugouId
        }
        val roomIdStr = if (roomId.isNullOrEmpty()) {
            LiveRoomInOneStaticCache.getRoomId().toString()
        } else {
            roomId
        }
        var finalUrl: String = baseUrl
        finalUrl = ImageUrlUtils.addParams(finalUrl, "starKugouId", starKugouIdStr)
        finalUrl = ImageUrlUtils.addParams(finalUrl, "roomId", roomIdStr)
        finalUrl = ImageUrlUtils.addParams(finalUrl, "version", AppFacade.getVersionCode().toString())
        // Extra params are added in the map's own iteration order, after the anchor, room and
        // version params.
        extraParams?.forEach { (k, v) -> finalUrl = ImageUrlUtils.addParams(finalUrl, k, v) }
        if (!sceneName.isNullOrEmpty()) {
            // sceneName is joined on raw after an ampersand rather than through addParams, so it
            // must already be a complete key=value piece; for example from=room ends up as
            // &from=room behind all earlier params and before the debug marker.
            finalUrl = "$finalUrl&$sceneName"
        }
        finalUrl = appendDebugParam(finalUrl)
        if (AppLog.isLoggable()) {
            AppLog.debug("MusicGuessHelper", "addParams finalUrl = $finalUrl")
        }
        return finalUrl
    }

    fun appendDebugParam(url: String): String {
        var finalUrl = url
        // Only builds with developer settings on get test=_ForDeBug; otherwise the url comes back
        // unchanged.
        if (AppFacade.isEnableDevSettings()) {
            finalUrl = ImageUrlUtils.addParams(finalUrl, "test", "_ForDeBug")
        }
        return finalUrl
    }

    /**
     * 以半屏 H5 弹窗打开猜歌页面, 半屏地址为空时不处理。
     */
    fun showMusicGuessHalfDialog(
        context: Context,
        extraParams: Map<String, String>? = null,
        sceneName: String? = null,
    ) {
        val baseUrl = getMusicGuessHalfH5Url()
        // Returning here keeps an empty URL from being posted, since buildGuessUrl would hand back
        // an empty string and the event would still go out.
        if (baseUrl.isNullOrEmpty()) return
        // Anchor and room ids are left out, so buildGuessUrl takes both from
        // LiveRoomInOneStaticCache.
        val finalUrl = buildGuessUrl(
            baseUrl = baseUrl,
            extraParams = extraParams,
            sceneName = sceneName,
        )

        val data = WebDialogParams.getDefaultParams(context, false)
        data.display = 1
        val event = GetCommonWebUrlEvent(finalUrl, data)
        // Nothing is opened here directly; the dialog only appears if an EventBus2 subscriber
        // handles GetCommonWebUrlEvent.
        EventBus2.getDefault().post(event)
    }

    /** 投屏提示文案 */
    @JvmStatic
    fun getCastScreenTips(): String {
        return AppFacade.getApplication().getString(R.string.music_guess_cast_screen_tips)
    }
}
