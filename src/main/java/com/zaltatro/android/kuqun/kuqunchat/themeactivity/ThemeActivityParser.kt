/*
 * Turns the JSON of socket commands 305851 and 305852 into YsThemeActivityInfo and
 * YsThemeRainUserNotify objects, reads two on/off switches from the cached app config, and builds
 * the H5 dialog URL. ThemeRainDelegate parses each socket message here, strips linkUrl from its
 * content with stripLinkUrl, and passes that JSON to buildH5Url as the initData parameter. The
 * object holds no state. The parsers read only the nested "content" object and fall back to opt
 * defaults for absent fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.themeactivity

import android.net.Uri
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.kuqunchat.themeactivity.entity.YsThemeActivityInfo
import com.zaltatro.android.kuqun.kuqunchat.themeactivity.entity.YsThemeRainUserNotify
import com.zaltatro.common.app.AppContext
import com.zaltatro.common.config.AppConfig
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import org.json.JSONException
import org.json.JSONObject

/**
 * <pre>
 * 主题活动信息解析与工具类
 * 包括：
 * 1. Socket 消息解析（用户主题预备/主题活动信息）
 * 2. H5 链接拼接
 * 3. 开关判断
 * </pre>
 */
object ThemeActivityParser {

    // ---------- 开关判断 ----------

    /**
     * 主题活动开关 是否开启（默认开启）
     */
    @JvmStatic
    fun isActivityEnabled(): Boolean {
        // The cached config is reloaded on every call, so a changed switch is seen on the next
        // check. An absent key defaults to 1, and any value other than 1, such as 0 or 2, turns
        // the activity off.
        val appConfig = AppConfig.loadCacheFile()
        return appConfig.getIntOrDefault(KuqunConfigKeys.themeActivitySwitchKey, 1) == 1
    }

    /**
     * 用户预备开关 是否开启（默认开启）
     */
    @JvmStatic
    fun isUserNotifyEnabled(): Boolean {
        // Uses the same rule for the user notify switch: a missing key means on, and only 1 counts
        // as on.
        val appConfig = AppConfig.loadCacheFile()
        return appConfig.getIntOrDefault(KuqunConfigKeys.themeRainUserNotifySwitchKey, 1) == 1
    }

    // ---------- Socket 用户预备 解析 ----------

    /**
     * 解析 Socket 中的用户主题活动预备（cmd = 305852）
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseUserNotify(str: String?): YsThemeRainUserNotify? {
        // Null or empty input returns null without parsing, malformed JSON throws JSONException,
        // and a message without a "content" object returns null.
        if (!str.isNullOrEmpty()) {
            val content = JSONObject(str).optJSONObject("content") ?: return null
            YsThemeRainUserNotify().apply {
                this.achieveKugouId = content.optLong("achieveKugouId")
                this.activityId = content.optString("activityId")
                this.buttonMsg = content.optString("buttonMsg")
                this.contentMsg = content.optString("contentMsg")
                // contentReplaceWords is assigned only when the array exists and has at least one
                // entry; a missing or empty array leaves the field at its default.
                content.optJSONArray("contentReplaceWords")?.let {
                    if (it.length() > 0) {
                        val list = mutableListOf<String>()
                        for (i in 0 until it.length()) {
                            val str = it.optString(i)
                            list.add(str)
                        }
                        contentReplaceWords = list
                    }
                }
                this.linkUrl = content.optString("linkUrl")
                // Absent numbers become 0, so a message without "source" gets source 0 and is
                // ignored by ThemeRainDelegate, which acts only on source 1.
                this.priority = content.optInt("priority")
                this.source = content.optInt("source")
            }.let {
                return it
            }
        }
        return null
    }

    // ---------- Socket 主题活动 解析 ----------

    /**
     * 解析 Socket 中的主题活动信息（cmd = 305851）
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseActivityInfo(str: String?): YsThemeActivityInfo? {
        // Applies the same input rules as parseUserNotify: null or empty input returns null, bad
        // JSON throws, and a missing "content" returns null.
        if (!str.isNullOrEmpty()) {
            val content = JSONObject(str).optJSONObject("content") ?: return null
            YsThemeActivityInfo().apply {
                this.activityId = content.optString("activityId")
                this.activityName = content.optString("activityName")
                this.recordId = content.optString("recordId")
                this.status = content.optInt("status")
                this.statusEndTime = content.optLong("statusEndTime")
                this.serverTime = content.optLong("serverTime")
                this.linkUrl = content.optString("linkUrl")
                this.priority = content.optInt("priority")
                this.source = content.optInt("source")
                // 解析 achieveUser
                content.optJSONObject("achieveUser")?.let {
                    val achieveUser = YsThemeActivityInfo.ActivityUser().apply {
                        this.kugouId = it.optLong("kugouId")
                        this.nickname = it.optString("nickname")
                        this.userLogo = it.optString("userLogo")
                    }
                    this.achieveUser = achieveUser
                }
            }.let {
                return it
            }
        }
        return null
    }

    // ---------- 通用工具 ----------

    /**
     * 从 content 中剥离 linkUrl，其余字段保留
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun stripLinkUrl(originJsonStr: String): String {

        // Removes only the top-level linkUrl key. A missing key leaves the JSON unchanged, nested
        // objects such as achieveUser keep all their fields, and invalid JSON throws
        // JSONException.
        return JSONObject(originJsonStr).also {
            it.remove("linkUrl")
        }.toString()
    }

    /**
     * 拼接最终 H5 弹窗 URL
     */
    @JvmStatic
    fun buildH5Url(
        originUrl: String,
        initData: String,
        roomId: Int,
        starKugouId: Long
    ): String {
        // initData is URL-encoded before it is added, so the braces and quotes of the JSON survive
        // inside the query.
        val realUrl = WebDialogParams.addParams(
            originUrl, "initData", Uri.encode(initData)
        )
        // The other parameters are appended after initData, each with a leading &. Screen width
        // and height are read at call time, so each URL carries the size at that moment.
        return StringBuilder(realUrl).append("&roomId=")
            .append(roomId).append("&starKugouId=")
            .append(starKugouId)
            .append("&fromroomhalf=").append(1)
            .append("&width=").append(SystemUtils.getScreenWidth())
            .append("&height=").append(SystemUtils.getScreenHeight(AppContext.getContext()))
            .append("&isYs=").append(1)
            .toString()
    }
}
