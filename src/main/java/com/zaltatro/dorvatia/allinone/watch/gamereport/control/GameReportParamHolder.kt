/*
 * Caches report parameters fetched over IPC from the web process and hands them out field by field
 * with fallbacks. refresh() replaces the cache with the result of fetchParams(). Every getter
 * reads that cache and returns 0, 0L or an empty string until a refresh has stored a value for
 * that field. hasRoom() and hasValidSession() refresh before reading, so each call fetches again
 * first.
 */
package com.zaltatro.dorvatia.allinone.watch.gamereport.control

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.gamereport.entity.GameReportParamEntity
import com.zaltatro.dorvatia.web.ipc.router.WebIpcClient
import com.zaltatro.dorvatia.web.ipc.util.IpcAvailability

/**
 * 游戏上报参数获取工具类
 * 通过 WebIpcClient 跨进程获取参数
 */
object GameReportParamHolder {

    // 上一次保存的 sid，取不到时兜底使用
    private var lastSid: String = ""

    /**
     * Null until the first refresh. fetchParams is typed nullable, so the getters read it through
     * safe calls.
     */
    private var params: GameReportParamEntity? = null

    /**
     * 刷新参数，从 IPC 获取最新值并缓存到 params。
     */
    @JvmStatic
    fun refresh() {
        params = fetchParams()
    }

    /**
     * 从 IPC 获取参数，获取失败时返回默认值
     */
    fun fetchParams(): GameReportParamEntity? {
        if (IpcAvailability.isAvailable()) {
            try {
                val router = WebIpcClient.createRequest(
                    "web",
                    "getGameReportParams"
                ).send(AppContextHolder.getApplication().getPackageName())
                val result = router.data

                if (result != null) {
                    val json = result.getString("result")
                    if (!TextUtils.isEmpty(json)) {
                        return JsonUtils2.fromJson(json, GameReportParamEntity::class.java)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Every failed path ends here rather than returning null: IPC unavailable, an exception,
        // null data, or an empty "result" string.
        return GameReportParamEntity.createDefault()
    }

    fun getSocsId(): String {
        // An empty socsId maps to "0", the same as a missing one, so callers test against "0"
        // rather than against empty.
        val socsId = if (params?.socsId != null) params?.socsId!! else ""
        return if (TextUtils.isEmpty(socsId)) {
            "0"
        } else {
            socsId
        }
    }

    fun getSid(saveSid: Boolean): String {
        var sid = if (params?.sid != null) params?.sid!! else ""
        // With saveSid true, the current value, even an empty one, becomes the fallback. With
        // false, an empty sid falls back to it. Example: getSid(true) with sid "a" stores "a", and
        // a later getSid(false) with no sid returns "a".
        if (saveSid) {
            lastSid = sid
        } else if (TextUtils.isEmpty(sid)) {
            // 取不到时兜底使用上一次保存的值
            sid = lastSid
        }
        return sid
    }

    fun getKugouId(): Long {
        return params?.kugouId ?: 0L
    }

    fun getAnchorId(): Long {
        return params?.anchorId ?: 0L
    }

    fun getRoomId(): Int {
        return params?.roomId ?: 0
    }

    fun getRoomType(): Int {
        return params?.roomType ?: 0
    }

    fun getStdPlat(): Int {
        return params?.std_plat ?: 0
    }

    fun getVersion(): Int {
        return params?.version ?: 0
    }

    fun getDevId(): String {
        return params?.dev_id ?: ""
    }

    /**
     * 判断是否存在有效直播间（roomId > 0）
     */
    @JvmStatic
    fun hasRoom(): Boolean {
        refresh()
        return getRoomId() > 0
    }

    /**
     * 判断是否在有效直播间中（有 roomId 且有 socsId）
     */
    @JvmStatic
    fun hasValidSession(): Boolean {
        refresh()
        // getSocsId gives "0" for a missing id, and takeIf turns "0" into null. A session is
        // therefore valid only when roomId > 0 and socsId is neither empty nor "0". For example,
        // roomId 5 with socsId "" yields false.
        return getRoomId() > 0 && !getSocsId().takeIf { it != "0" }.isNullOrEmpty()
    }
}
