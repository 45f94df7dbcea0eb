/*
 * Fetches the signed-in user's reward task list and delivers it as NewManTaskEntity items through
 * a list callback; the companion function is the only entry point, so no instance is needed.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.modul.mainframe.entity.NewManTaskEntity

/**
 * 新人任务
 */
class NewManTaskProtocol {
    companion object {

        /**
         * The request has the same shape as the daily task call: a new default client with app id,
         * token, kugouId and a per-call timestamp. It differs only in its config key and its list
         * callback.
         */
        fun fetchNewManTaskList(callback: NetworkCallbacks.ListCallback<NewManTaskEntity>) {
            HttpClientFactory.newDefaultClient()
                .setUrl("https://api.example/platform/rewardtask/rewardTaskService/searchTaskList")
                .addParam("appId", AppConstants.APP_ID)
                .addParam("token", GlobalUser.getToken())
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("_t", System.currentTimeMillis())
                .setConfigKey(ApiUrls.SEARCH_REWARD_TASK_LIST)
                .build()
                .enqueue(callback);
        }
    }
}
