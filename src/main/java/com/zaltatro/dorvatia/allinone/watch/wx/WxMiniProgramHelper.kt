/*
 * Keeps per-user mini-program notice state as a WxMiniProgramLocalEntity, loaded lazily from
 * SpUtils JSON into localEntity and written back after each change. Counting methods call
 * initLocalEntity first; it loads or creates the entity and restores the per-source flags and
 * switch count when the last save fell on another day. canShowNotice gates every notice on login,
 * room type, the feature flag and fewer than 7 exposures. shouldShow methods read localEntity
 * after canShowNotice has loaded it. parseEvent separately turns a JSON message into a
 * WxMiniProgramEvent whose path carries user and room parameters.
 */
package com.zaltatro.dorvatia.allinone.watch.wx

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils
import com.zaltatro.dorvatia.allinone.utils.JsonUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 微信信号缓存<BR></BR>
 */
object WxMiniProgramHelper {

    /**
     * The FAConstant value is read on first access and kept for the rest of the process.
     */
    @JvmStatic
    val isLiveOpenWxMiniEnable: Boolean by lazy {
        FAConstant.isLiveFollowOpenWxMiniEnabled()
    }

    private const val TAG = "WxMiniProgramHelper"

    /**
     * Once loaded, this is not tied to the kugou id; only clearCache or reload makes the next
     * access read the current user's key.
     */
    private var localEntity: WxMiniProgramLocalEntity? = null

    /**
     * expoTimes is never cleared by resetExpiredEntity, so this cap spans days.
     */
    private const val MAX_EXPO_TIMES = 7

    /**
     * Slide entries needed before the switch request fires; the count restarts each day.
     */
    private const val MAX_UP_DOWN_TIMES = 5

    @JvmStatic
    fun parseEvent(type: Int, obj: JSONObject?): WxMiniProgramEvent? {
        // A null object or an empty path yields null, and so does any exception after it is
        // printed.
        if (obj == null) return null
        try {
            val event = WxMiniProgramEvent()
            event.type = type
            var miniProgramPath = obj.optString("path", "")
            if (miniProgramPath.isEmpty()) return null
            val params = obj.optJSONObject("params")
            // Defaults come from the logged-in user and current room. params override them only
            // with a positive id or a non-empty token.
            var tempKugouId = GlobalUser.getKugouId()
            var tempToken = GlobalUser.getToken()
            var tempRoomId = LiveRoomInOneStaticCache.getRoomId()
            if (params != null) {
                val keys = params.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (key == "kugouId") {
                        val value = params.optLong(key, 0)
                        if (value > 0) {
                            tempKugouId = value
                        }
                    } else if (key == "token") {
                        val value = params.optString(key, "")
                        if (value.isNotEmpty()) {
                            tempToken = value
                        }
                    } else if (key == "roomId") {
                        val value = params.optInt(key, 0)
                        if (value > 0) {
                            tempRoomId = value
                        }
                    } else {
                        val value = params.opt(key)
                        val vs = value?.toString() ?: ""
                        // Any other param is appended as text, in the order keys() yields it.
                        miniProgramPath = ImageUrlUtils.appendParam(miniProgramPath, key, vs)
                    }
                }
            }
            // The three ids are always appended last. For example, path "p" with params {x:1,
            // roomId:5} gets x, then kugouId, token and roomId=5.
            miniProgramPath = ImageUrlUtils.appendParam(miniProgramPath, "kugouId", tempKugouId.toString())
            miniProgramPath = ImageUrlUtils.appendParam(miniProgramPath, "token", tempToken)
            miniProgramPath = ImageUrlUtils.appendParam(miniProgramPath, "roomId", tempRoomId.toString())
            if (AppLog.isLoggable()) {
                // 日志中隐去 token
                val loggedPath = if (tempToken.isNullOrEmpty()) miniProgramPath else miniProgramPath.replace(tempToken, "***")
                AppLog.debug(TAG, "parseEvent miniProgramPath = $loggedPath")
            }
            event.path = miniProgramPath
            return event
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    private fun initLocalEntity() {
        // Already loaded: re-check only the day boundary, with no storage read.
        if (localEntity != null) {
            resetExpiredEntity()
            return
        }
        val json =
            SpUtils.get(
                AppFacade.getApplication(),
                getSpKey(),
                ""
            )
        // If fromJson returns null, a fresh entity with all flags on is used.
        localEntity = JsonUtils.fromJson(json, WxMiniProgramLocalEntity::class.java)
        if (localEntity == null) {
            localEntity = WxMiniProgramLocalEntity()
        }
        // The old key is built from the kugou id and TimeUtils.formatDate(5), so only that one
        // entry is read.
        if (json.isNullOrEmpty() && FactoryProvider.isKugouApp()) {
            //沿用旧 key 记录的曝光次数
            val showTimes = SpUtils.get(
                AppFacade.getApplication(),
                GlobalUser.getKugouId().toString() + "spShowTimesKey" + TimeUtils.formatDate(5),
                0
            ) as Int
            if (showTimes > 0) {
                localEntity?.expoTimes = showTimes
                // Saving writes the new key, so this import does not repeat on the next load.
                saveLocalEntity()
            }
        }
        resetExpiredEntity()
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "initLocalEntity $localEntity")
        }
    }

    private fun saveLocalEntity() {
        val wxLocal = localEntity
        if (wxLocal != null) {
            // Every save stamps the current time, so any change, not only an exposure, sets the
            // day that resetExpiredEntity compares against.
            wxLocal.expoTimestamp = System.currentTimeMillis()
            val json = JsonUtils.toJson(wxLocal)
            SpUtils.put(AppFacade.getApplication(), getSpKey(), json)
        }
    }

    /**
     * 与上次曝光不在同一天时，重置
     */
    private fun resetExpiredEntity() {
        val wxLocal = localEntity
        if (wxLocal != null) {
            // A zero timestamp means nothing was ever saved, so there is nothing to reset.
            if (wxLocal.expoTimestamp == 0L) {
                return
            }
            val now = System.currentTimeMillis()
            if (TimeUtils.isSameDay(
                    now,
                    wxLocal.expoTimestamp
                )
            ) {
                return
            }
            // expoTimes is left alone. Because the save below stamps now, this reset happens at
            // most once per day.
            wxLocal.showNoticeWhenFollow = true
            wxLocal.showNoticeWhenExit = true
            wxLocal.showNoticeWhenSwitch = true
            wxLocal.switchUpDownTimes = 0
            saveLocalEntity()
        }
    }

    private fun getSpKey(): String {
        // Per-user key: the fixed prefix followed by GlobalUser.getKugouId().
        return "key_fx_wx_notice_show_times" + GlobalUser.getKugouId()
    }

    fun getExpoTimes(): Int {
        initLocalEntity()
        val wxLocal = localEntity
        return wxLocal?.expoTimes ?: 0
    }

    fun incrementExpoTimes() {
        initLocalEntity()
        val wxLocal = localEntity
        if (wxLocal != null) {
            wxLocal.expoTimes = wxLocal.expoTimes + 1
            saveLocalEntity()
        }
    }

    fun disableExitNotice() {
        // Changes only an already loaded entity, and saveLocalEntity writes nothing while
        // localEntity is null.
        localEntity?.showNoticeWhenExit = false
        saveLocalEntity()
    }

    fun disableFollowNotice() {
        localEntity?.showNoticeWhenFollow = false
        saveLocalEntity()
    }

    /**
     * 关注时显示
     */
    fun shouldShowFollowNotice(): Boolean {
        return canShowNotice() && localEntity?.showNoticeWhenFollow ?: false
    }

    fun shouldShowExitNotice(): Boolean {
        return canShowNotice() && localEntity?.showNoticeWhenExit ?: false
    }

    fun shouldShowSwitchNotice(): Boolean {
        return canShowNotice() && localEntity?.showNoticeWhenSwitch ?: false
    }

    fun incrementSwitchTimes() {
        initLocalEntity()
        val wxLocal = localEntity
        if (wxLocal != null) {
            wxLocal.switchUpDownTimes = wxLocal.switchUpDownTimes + 1
            saveLocalEntity()
        }
    }

    /**
     * 上下滑动的次数
     */
    fun isSwitchTimesReached(): Boolean {
        // Reads the cached count without loading; the controller calls incrementSwitchTimes first,
        // which loads it.
        var times = localEntity?.switchUpDownTimes ?: 0
        if (AppLog.isLoggable()) {
            AppLog.debug(TAG, "isFetchSwitchTimes times = $times")
        }
        return times >= MAX_UP_DOWN_TIMES
    }

    fun disableSwitchNotice() {
        localEntity?.showNoticeWhenSwitch = false
        saveLocalEntity()
    }

    fun canShowNotice(): Boolean {
        // The login and room checks run first, so storage is loaded only when they pass.
        // getExpoTimes loads localEntity as a side effect that the shouldShow methods rely on.
        if (!GlobalUser.isLogin() || LiveRoomInOneStaticCache.isRestrictedRoom() || !LiveRoomInOneStaticCache.isNormalLiveRoom()) return false
        val times = getExpoTimes()
        return isLiveOpenWxMiniEnable && times < MAX_EXPO_TIMES
    }

    fun reload() {
        clearCache()
        initLocalEntity()
    }

    fun clearCache() {
        // Drops only the memory copy; the stored JSON stays and is re-read on next access.
        if (localEntity != null) {
            localEntity = null
        }
    }
}
