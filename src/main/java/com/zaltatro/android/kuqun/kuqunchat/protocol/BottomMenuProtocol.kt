/*
 * Fetches a group's bottom menu configuration with a blocking Retrofit call and parses its JSON
 * into a BottomMenuResult. getBottomMenu drives the flow: requestBottomMenu builds a fresh client
 * and runs the request, then parseBottomMenu fills in the bubble tip text and one
 * KuqunNoticeBuilder per usable menu entry. One entry kind can be routed to FellowStatusManager
 * instead of the list. Because execute is synchronous, getBottomMenu must run off the main thread.
 */
package com.zaltatro.android.kuqun.kuqunchat.protocol

import android.text.TextUtils
import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.RetrofitHelper
import com.zaltatro.android.kuqun.emotion.request.EmotionResult
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager
import com.zaltatro.android.kuqun.kuqunMembers.protocol.ResponseConverterFactory
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder
import com.zaltatro.android.kuqun.kuqunchat.fellow.FellowStatusManager
import com.zaltatro.common.network.RequestParams2
import com.zaltatro.common.session.UserInfoHelper
import org.json.JSONObject
import retrofit2.Call
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

class BottomMenuProtocol {
    /**
     * The GET targets the base URL itself, and every parameter travels in the query map.
     */
    interface BottomMenuApi {
        @GET(".")
        fun fetchBottomMenu(@QueryMap queryMap: Map<String, String>): Call<EmotionResult>
    }

    /**
     * Returns null when the request fails or the status is 0. Any other status yields a result,
     * whose fields stay null when resultStr is null or empty.
     */
    fun getBottomMenu(groupId: Int): BottomMenuResult? {
        val capsResultData = requestBottomMenu(groupId)
        if (capsResultData != null) {
            if (capsResultData.status != 0) {
                val bottomMenuResult = BottomMenuResult()
                val resultStr = capsResultData.resultStr
                if (resultStr.isNullOrEmpty()) {
                    return bottomMenuResult
                }
                parseBottomMenu(bottomMenuResult, JSONObject(capsResultData.resultStr))
                return bottomMenuResult
            }
        }
        return null
    }

    /**
     * Uses the configured bottom-menu URL or its built-in default, and sends the user id, group
     * id, platform, token and signed common parameters. Any exception is printed and the method
     * returns null.
     */
    private fun requestBottomMenu(i: Int): EmotionResult? {
        val bottomMenuApi = RetrofitHelper.createBuilderWithParams(
            KuqunUtils.getConfigUrl(KuqunConfigKeys.BOTTOM_MENU_URL, "https://api.example/api/v3/activity/bottom_menu"))
            .setModuleName("KuqunBottomConfig").addConverterFactory(ResponseConverterFactory().create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .setUrls(KuqunUtils.getConfigUrl(KuqunConfigKeys.BOTTOM_MENU_URL, "https://api.example/api/v3/activity/bottom_menu"))
            .prepare().build().create(BottomMenuApi::class.java)
        try {
            return bottomMenuApi.fetchBottomMenu(RequestParams2
                .create()
                .putObject("userid", UserInfoHelper.getUserId())
                .putObject("groupid", i)
                .putPlatform("std_plat")
                .putToken()
                .putSignedCommon("")
                .getParams()
            ).execute().body()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * An entry's type is its index plus 100, so index 2 gets 102, unless its sign is turntable,
     * which forces type 15. Entries that are not objects, or that lack a name or an icon, are
     * dropped. menuItems stays null when the array is absent or empty.
     */
    private fun parseBottomMenu(bottomMenuResult: BottomMenuResult, jSONObject: JSONObject?) {
        if (jSONObject != null) {
            bottomMenuResult.bubbleTips = jSONObject.optString("bubble_tips")
            val jSONArray = jSONObject.optJSONArray("bottom_menu")
            if (!(jSONArray == null || jSONArray.length() == 0)) {
                bottomMenuResult.menuItems = ArrayList()
                val length = jSONArray.length()
                for (i in 0 until length) {
                    val optJSONObject = jSONArray.optJSONObject(i)
                    if (optJSONObject != null) {
                        var type = i + 100
                        val sign = optJSONObject.optString("sign")
                        if (!TextUtils.isEmpty(sign) && "turntable" == sign) {
                            type = 15
                        }
                        val kuqunNoticeBuilder = KuqunNoticeBuilder(type, null)
                        val name = optJSONObject.optString("name")
                        val icon = optJSONObject.optString("icon")
                        if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(icon))) {
                            // The JSON fields map onto the builder as follows: link to subtitle,
                            // container to delay, icon to extra info, jump to level, category to
                            // position, show to count, sign to tag and rich_lv to priority.
                            kuqunNoticeBuilder.withText(name).withSubtitle(optJSONObject.optString("link")).withDelayMillis(optJSONObject.optLong("container"))
                            kuqunNoticeBuilder.extraInfo = icon
                            kuqunNoticeBuilder.level = optJSONObject.optInt("jump")
                            kuqunNoticeBuilder.position = optJSONObject.optInt("category")
                            kuqunNoticeBuilder.count = optJSONObject.optInt("show")
                            kuqunNoticeBuilder.tag = sign
                            kuqunNoticeBuilder.priority = optJSONObject.optInt("rich_lv")
                            kuqunNoticeBuilder.isVisible = true

                            // When the user cannot manage the category, a fellow_star entry goes
                            // to FellowStatusManager with its array index and is left out of
                            // menuItems.
                            if ("fellow_star" == sign && !GroupStatusManager.getInstance()
                                .canManageCategory()
                            ) {
                                FellowStatusManager.getInstance().setRoomInfo(kuqunNoticeBuilder, i)
                            } else {
                                bottomMenuResult.menuItems?.add(kuqunNoticeBuilder)
                            }
                        }
                    }
                }
            }
        }
    }

    class BottomMenuResult {
        var menuItems: ArrayList<KuqunNoticeBuilder>? = null
        var bubbleTips: String? = null
    }
}
