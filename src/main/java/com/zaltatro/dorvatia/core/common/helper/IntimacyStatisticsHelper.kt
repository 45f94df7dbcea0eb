/*
 * Asks the server for intimacy statistics about stars whose ids come from the injected provider.
 * queryStatisticalInfo first builds a comma-joined id string, with the count capped by a config
 * value read once. It returns early when there are no ids or no logged-in user. Otherwise it
 * enqueues a GET request with the ids, the user's id and the common params, and results go to the
 * list callback.
 */
package com.zaltatro.dorvatia.core.common.helper

import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.LogHelper
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.category.IdListProvider
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

/**
 * 亲密度信息帮助类
 */
class IntimacyStatisticsHelper(private val paramsProvider: IdListProvider) {
    companion object {
        /**
         * The config key has an empty default and is handed to the HTTP client with the request.
         */
        private val queryConfigKey = FxConfigKey("api.fx.platform_intimacy_level.my_intimacy_query_statistical_info", "")
    }

    /**
     * Read on first use and then reused for this helper's lifetime, so later config changes are
     * not seen.
     */
    private val queryCountLimitLazy = lazy {
        FAConstant.getIntConfig(FAConstantKey.fx_follow_intimacy_show_mode_query_count)
    }

    /**
     * 查询亲密度统计信息
     */
    fun queryStatisticalInfo(protocolCallback: NetworkCallbacks.ListCallback<IntimacyInfoEntity>) {
        val starKugouIds = buildStarKugouIds()
        LogHelper.logInfo("BaseLooperHelper", "getStarKugouIds: $starKugouIds")

        // When skipped, the callback is never invoked.
        if (TextUtils.isEmpty(starKugouIds) || !GlobalUser.isLogin()) {
            return
        }

        HttpClientFactory.newDefaultClient()
            .url("https://fx.service.vendor.example/platform/intimacyLevel/myIntimacy/queryStatisticalInfo")
            .configKey(queryConfigKey)
            .param("starKugouIds", starKugouIds)
            .param("kugouId", GlobalUser.getKugouId())
            .params(ProtocolConstant.getCommonParams())
            .method("GET")
            .enqueue(protocolCallback)
    }

    private fun buildStarKugouIds(): String {
        var starKugouIds = ""

        // The limit goes to the provider, which decides how many ids come back; a null or empty
        // list leaves the string empty.
        val findIntimacyRiseInfoIds: List<Long>? = paramsProvider.fetchIds(getQueryCountLimit2())
        if (!findIntimacyRiseInfoIds.isNullOrEmpty()) {
            for (starId in findIntimacyRiseInfoIds) {
                // The comma goes in only after the first id, so [11, 22, 33] becomes "11,22,33"
                // with no leading separator.
                starKugouIds = starKugouIds + (if (starKugouIds == "") "" else ",") + starId
            }
        }

        return starKugouIds
    }

    /**
     * Public access to the lazy limit; the first caller triggers the config read.
     */
    fun getQueryCountLimit2(): Int {
        return queryCountLimitLazy.value
    }

}
