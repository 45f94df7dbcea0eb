/*
 * Fetches the helper-bar game list over HTTP and models the response for display. fetchGameList
 * sends the current room type and room id, read from MobileLiveStaticCache at call time, and hands
 * the response to the callback typed as GameListEntity. GameListEntity keeps the raw list, and
 * getGameList returns the filtered copy that callers should display. Each GameItem carries its own
 * Metric list, and each Metric turns its raw fields into display text and a color int.
 */
package com.zaltatro.dorvatia.modul.mobilelive.gameaide

import android.graphics.Color
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import kotlin.jvm.JvmStatic

object GameAideProtocolManager {

    /** 辅助栏游戏列表 */
    private val aideGameListKey = FxConfigKey(
        "api.fx.miniprogram_game.aide_get_game_list", ""
    )

    /**
     * A new default client is built on every call, and no state is kept here between requests.
     */
    @JvmStatic
    fun fetchGameList(callback: NetworkCallbacks.ObjectCallback<GameListEntity>) {
        HttpClientFactory.newDefaultClient()
            .setUrl("https://fx.service.zaltatro.com/fxservice/miniprogram/game/aide/getGameList")
            .prepare()
            .addParam("roomType", MobileLiveStaticCache.getLiveMode())
            .addParam("roomId", MobileLiveStaticCache.getRoomIdString())
            .setConfigKey(aideGameListKey)
            .execute(callback)
    }

    /**
     * Response wrapper: list holds the items exactly as received, and getGameList is the filtered
     * view of them.
     */
    class GameListEntity : BaseEntity {
        var list: List<GameItem> = ArrayList()

        /**
         * Builds a fresh list on every call. Null entries are skipped, and without the
         * game configured (ZombieKillerHelper.isEnabled) any item whose jumpType is 1 is left out.
         */
        fun getGameList(): List<GameItem> {
            val result = ArrayList<GameItem>()
            // Read once before the loop, so every item in one call is judged against the same
            // value.
            val hasPermission = com.zaltatro.dorvatia.allinone.watch.zombiekiller.ZombieKillerHelper.isEnabled()
            // A null or empty list gives back an empty new list, never the list field itself.
            if (!CollectionUtils.isEmpty(list)) {
                for (item in list) {
                    if (item == null) continue
                    if (hasPermission) {
                        result.add(item)
                    } else if (item.jumpType != 1) {
                        result.add(item)
                    }
                }
            }
            return result
        }
    }

    /**
     * Plain data holder filled from the response; jumpType 1 is the value that getGameList filters
     * on.
     */
    class GameItem : BaseEntity {
        /** 游戏入口Icon */
        var logo: String = ""
        /** 游戏名称 */
        var name: String = ""
        /** 游戏ID */
        var gameId: Int = 0
        /** 跳转类型 */
        var jumpType: Int = 0
        /** APP模式 */
        var appMode: Int = 0
        /** 状态码 */
        var status: Int = 0
        /** 状态说明 */
        var statusDesc: String = ""
        /** 跳转地址链接 */
        var url: String = ""
        /** AppId */
        var appid: String = ""
        /** 指标数据 */
        var metricList: List<Metric> = ArrayList()
    }

    /**
     * Display data for one metric of a game; the textColor default is also the fallback used by
     * getTextColorInt.
     */
    class Metric : BaseEntity {
        /** 指标ID */
        var metricId: Int = 0
        /** 指标名称 */
        var metricName: String = ""
        /** 指标值 */
        var metricValue: Long = 0
        /** 指标单位 */
        var metricUnit: String = ""
        /** Metric文字颜色 */
        var textColor: String = "#FFF444"
        /** Metric的样式 */
        var style: Int = 0
        /** Metric的文字 */
        var text: String = ""

        /**
         * Returns text as it is, whatever style holds.
         */
        fun getStyle1Txt(): String {
            return text
        }

        /**
         * Color.parseColor throws for strings it cannot read, such as "#12" or an empty textColor,
         * and the catch then returns the same color as the field default.
         */
        fun getTextColorInt(): Int {
            return try {
                Color.parseColor(textColor)
            } catch (e: Exception) {
                Color.parseColor("#FFF444")
            }
        }

        /** 显示为：名字：值 + 单位 */
        fun getMetricTxt(): String {
            // Uses a full-width colon, e.g. name "热度", value 25000, unit "人" gives "热度：2.5万人".
            return "${metricName}：${formatMetricValue()}$metricUnit"
        }

        /**
         * Values below 10000, negatives included, print as plain integers; larger ones are divided
         * by 10000.0 without rounding, so 10000 gives "1.0万" and 12345 gives "1.2345万".
         */
        private fun formatMetricValue(): String {
            if (metricValue < 10000) {
                return metricValue.toString()
            }
            return "${metricValue / 10000.0}万"
        }
    }
}
