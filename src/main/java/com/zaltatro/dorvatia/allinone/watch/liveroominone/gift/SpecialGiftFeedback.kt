/*
 * Sends one request for the special-gift feedback config when the live gift reward switch is on.
 * The request carries the standard parameters and the user's token, and FeedbackRequestCallback
 * receives the reply.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.gift

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey
import com.zaltatro.dorvatia.allinone.common.network.http.StandardParams
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import org.json.JSONObject

/**
 * 特殊礼物反馈相关
 */
object SpecialGiftFeedback {

    /**
     * 获取特殊礼物反馈配置
     **/
    fun requestFeedbackConfig() {
        // When the switch is off, no request is sent.
        if (!FAConstant.isLiveGiftRewardEnabled()) {
            return
        }

        val url = "https://api.service.example/revenue/specialGift/feedback/config"
        // A new client is built on each call, and the token is read at call time.
        HttpClientFactory.newDefaultClient()
            .url(url)
            .params(StandardParams.putStandardParams(JSONObject()))
            .addParam("token", GlobalUser.getToken())
            .configKey(FxConfigKey("api.fx.revenue.specialGift_feedback_config"))
            .execute(FeedbackRequestCallback())
    }

}
