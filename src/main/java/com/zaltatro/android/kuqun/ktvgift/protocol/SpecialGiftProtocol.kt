/*
 * Wraps the special-gift query in an RxJava Observable that emits one item and then completes. The
 * item is the parsed entity on success, or null on a failure or a network error, so callers see a
 * failed request as a null item rather than an error. requestSpecialGifts adds a bizTypes
 * parameter from buildBizTypes, which reads two feature switches at the moment the request is
 * built. The companion's fetch asks for gift config through a plain string callback instead.
 */
package com.zaltatro.android.kuqun.ktvgift.protocol

import com.zaltatro.android.kuqun.drawable.NetAgentHelper
import com.zaltatro.android.kuqun.ktvgift.bean.SpecialGiftEntity
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftSwitch
import com.zaltatro.android.kuqun.kuqunchat.themeactivity.ThemeActivityParser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks

import rx.Observable
import rx.Subscriber

class SpecialGiftProtocol {
    fun querySpecialGifts() : Observable<SpecialGiftEntity?> {
        // Observable.create runs this block on every subscribe, so each subscriber starts its own
        // request.
        return Observable.create(object : Observable.OnSubscribe<SpecialGiftEntity?> {
            override fun call(t: Subscriber<in SpecialGiftEntity?>) {
                requestSpecialGifts(object: NetworkCallbacks.ResponseCallback<SpecialGiftEntity?>() {
                    override fun onSuccess(entity: SpecialGiftEntity?) {
                        deliverEntity(entity)
                    }

                    override fun onFail(errorCode: Int?, errorMessage: String?) {
                        // The error code and message are dropped; null followed by completion is
                        // the only failure signal subscribers get.
                        t.onNext(null)
                        t.onCompleted()
                    }

                    override fun onNetworkError() {
                        // Routes into onFail, so a network error also ends as a null item followed
                        // by completion.
                        onFail(600001, "当前没有网络,请检查网络设置")
                    }

                    private fun deliverEntity(entity: SpecialGiftEntity?) {
                        t.onNext(entity)
                        t.onCompleted()
                    }
                })
            }
        })
    }

    /**
     * Sends sourceId 1 and the current bizTypes list; the callback receives the parsed result.
     */
    fun requestSpecialGifts(responseCallback: NetworkCallbacks.ResponseCallback<SpecialGiftEntity?>) {
        NetAgentHelper.getLegacyAgent().url("https://api.example/revenue/specialGift/customGift/query/default")
                .configKey(FxConfigKey("api.fx.special_gift.query_default", "show.room.gift.query.default")).param("sourceId", 1).param("bizTypes", BizTypesBuilder.buildBizTypes())
                .build().execute(responseCallback)
    }

    companion object BizTypesBuilder {
        /**
         * Asks for the level config of the given special gifts (ids joined by commas); the raw
         * config reaches callback.onSuccess.
         */
        @JvmStatic
        fun fetch(giftIds: String, callback: BaseStringCallback) {
            NetAgentHelper.getLegacyAgent().url("https://api.example/revenue/specialGift/config/query")
                    .configKey(FxConfigKey("api.fx.special_gift.query_config", "show.room.gift.query.config")).param("giftIds", giftIds)
                    .build().execute(callback)
        }

        /**
         * The list is never empty because upgradeGift is always added. With both switches on the
         * result is "upgradeGift,themeRain,confessionGift"; with both off it is "upgradeGift".
         */
        fun buildBizTypes(): String {
            val bizType = mutableListOf<String>()
            bizType.add("upgradeGift")
            if (ThemeActivityParser.isActivityEnabled()) {
                bizType.add("themeRain")
            }
            if (SpecialGiftSwitch.isSpecialGiftEnabled()) {
                bizType.add("confessionGift")
            }
            val sb = StringBuilder()
            for (index in bizType.indices) {
                val item = bizType[index]
                sb.append(item)
                // The comma goes only between items, so the string has no trailing comma.
                if (index != bizType.size - 1) sb.append(",")
            }

            return sb.toString()
        }
    }
}
