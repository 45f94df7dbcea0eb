/*
 * Builds and opens the castle PK web pages, turns timestamps into period keys, and caches a few
 * page strings. Page links come from FAConstant config getters; each returns an empty string when
 * unset, except the profile page, which falls back to a built-in H5 URL. The open methods pass a
 * link through Uri and derive WebDialogParams from it with display set to 1. They then post a
 * GetCommonWebUrlEvent, flagged to show in a dialog, on EventBus2. The save/get pairs store and
 * read strings in SpUtils under fixed keys.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper

import android.content.Context
import android.net.Uri
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import java.util.Calendar
import java.util.Date

object CastlePkHelper {

    /**
     * 弹出资料页
     */
    fun openProfileDialog(){
        // Parsing and rebuilding runs the link through Uri before it is read back as a string;
        // getProfileUrl never returns null in the code shown, since a missing config value gets
        // the built-in page.
        val web = Uri.parse(getProfileUrl()).buildUpon().build()
        val newUrl = web.toString()
        val params = WebDialogParams.parseParamsByUrl(newUrl,false).apply {
            display = 1
        }
        // This method only posts the event; opening the page is left to whatever handles
        // GetCommonWebUrlEvent on EventBus2.
        EventBus2.getInstance().post(GetCommonWebUrlEvent(newUrl,params).apply {
            showInDialog = true
        })
    }



    fun getProfileUrl(): String? {
        val value = FAConstant.getStringConfig(FAConstantKey.fx_room_castle_pk_warring_states_pk_profile_index)
        // A null or blank config value falls back to the built-in half-height page. Any other
        // value is returned unchanged.
        return if (value == null || value.isBlank()) {
            AppConfig.getH5Host() + "/cterm/miniapp/warring_states_pk_profile/m/views/index.html?from=wan&overlay=0&type=half&gravity=bottom&width=100&height=90&destroy=1"
        } else {
            value
        }
    }
    /**
     * An unset config value gives an empty string rather than null, so callers of this and the
     * other URL getters test for emptiness, not null.
     */
    fun getGiftJumpUrl():String{
        return FAConstant.roomCastlePkGiftBubbleJumpUrl() ?: ""
    }
    fun openUrl(jumpUrl: String?){
        // A null link is ignored; any other link takes the same path as openProfileDialog.
        jumpUrl ?: return
        val web = Uri.parse(jumpUrl).buildUpon().build()
        val newUrl = web.toString()
        val params = WebDialogParams.parseParamsByUrl(newUrl,false).apply {
            display = 1
        }
        EventBus2.getInstance().post(GetCommonWebUrlEvent(newUrl,params).apply {
            showInDialog = true
        })
    }
    /**
     * 打开 URL 并附加参数
     *
     * @param jumpUrl 基础链接
     * @param params 参数键值对
     */
    fun openUrlWithParams(jumpUrl: String?, params: Map<String, String>? = null) {
        // Returns without posting when jumpUrl is null; a null or empty params map opens the link
        // with no query pairs added.
        jumpUrl ?: return
        // 解析 URI
        val urlBuilder = Uri.parse(jumpUrl).buildUpon()

        // 附加参数
        if (params != null) {
            // appendQueryParameter adds rather than replaces, so a key already in jumpUrl appears
            // twice: "a?x=1" with x=2 gives "a?x=1&x=2". If an exception escapes the loop, the
            // pairs appended before it stay and the URL is still opened.
            try {
                params.forEach { (key, value) ->
                    if (key != null && value != null) {
                        urlBuilder.appendQueryParameter(key, value)
                    }
                }
            } catch (e: Exception) {
            }
        }

        val newUrl = urlBuilder.build().toString()

        // 创建 WebDialog 参数
        val webDialogParams = WebDialogParams.parseParamsByUrl(newUrl, false).apply {
            display = 1
        }

        // 发送跳转事件
        EventBus2.getInstance().post(
            GetCommonWebUrlEvent(newUrl, webDialogParams).apply {
                showInDialog = true
            }
        )
    }
    /**
     * 主播星级说明
     */
    fun getStarLevelIntroUrl(): String {
        return FAConstant.roomCastlePkStarLevelJumpUrl() ?: ""
    }

    /**
     * 大神战况
     */
    fun getDaShenUrl(): String {
        return FAConstant.getCastlePkDashenListH5() ?: ""
    }

    /**
     * 汇总页
     */
    fun getSummaryUrl(): String {
        return FAConstant.getCastlePkAllListH5() ?: ""
    }

    /**
     * 皮肤
     */
    fun getSkinUrl(): String {
        return FAConstant.getCastlePkSkinH5() ?: ""
    }




    /**
     * The week number comes from the default-locale Calendar, so it depends on that locale's first
     * day of week and minimal days in the first week.
     */
    fun getWeekKey(millis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.time = Date(millis)
        val week = calendar.get(Calendar.WEEK_OF_YEAR)
        var year = calendar.get(Calendar.YEAR)
        // Corrects the year for weeks that straddle New Year: a late-December day counted in week
        // 1 of year Y gets "(Y+1)_1", and an early-January day counted in week 52 or 53 gets
        // "(Y-1)_52" or "(Y-1)_53".
        if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) year++
        if (week >= 52 && calendar.get(Calendar.MONTH) == Calendar.JANUARY) year--
        return "${year}_${week}"
    }

    fun getMonthKey(millis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.time = Date(millis)
        // MONTH is zero-based, so January yields "Y_0" and December "Y_11".
        return "${calendar.get(Calendar.YEAR)}_${calendar.get(Calendar.MONTH)}"
    }

    fun getDayKey(millis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.time = Date(millis)
        // DAY_OF_YEAR starts at 1, so the first of January gives "Y_1" and the last day of a leap
        // year "Y_366".
        return "${calendar.get(Calendar.YEAR)}_${calendar.get(Calendar.DAY_OF_YEAR)}"
    }


    fun saveDaShenList(context: Context?, value: String?) {
        // A null context or value leaves the stored entry untouched.
        context ?: return
        value ?: return
        SpUtils.put(context, "CPK_DA_SHEN_LIST", value)
    }

    fun getDaShenList(context: Context?): String? {
        context ?: return null
        // Returns null only when context is null; otherwise it returns the stored value as a
        // string, or an empty string when nothing has been saved under this key.
        return SpUtils.get(context, "CPK_DA_SHEN_LIST", "").toString()
    }

    fun saveSummaryList(context: Context?, value: String?) {
        context ?: return
        value ?: return
        SpUtils.put(context, "CPK_SUMMARY_LIST", value)
    }

    fun getSummaryList(context: Context?): String? {
        context ?: return null
        // Same read rules as getDaShenList, under the summary key.
        return SpUtils.get(context, "CPK_SUMMARY_LIST", "").toString()
    }

    fun saveSkinPage(context: Context?, value: String?) {
        context ?: return
        value ?: return
        SpUtils.put(context, "CPK_SKIN_PAGE", value)
    }

    fun getSkinPage(context: Context?): String? {
        context ?: return null
        // Same read rules as getDaShenList, under the skin page key.
        return SpUtils.get(context, "CPK_SKIN_PAGE", "").toString()
    }
}
