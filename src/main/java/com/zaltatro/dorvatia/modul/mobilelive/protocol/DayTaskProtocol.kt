/*
 * Fetches the signed-in user's daily task list and delivers it as one LiveTaskEntity through an
 * object callback; the companion function is the only entry point, so no instance is needed.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol

import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.modul.mainframe.entity.LiveTaskEntity

/**
 * 日常任务
 */
class DayTaskProtocol {
    companion object {

        /**
         * Each call builds a new default client, adds the app id, token, kugouId and a millisecond
         * timestamp that differs per call, tags the request with its config key, then enqueues it
         * with the caller's callback.
         */
        fun fetchDayTaskList(callback: NetworkCallbacks.ObjectCallback<LiveTaskEntity>) {
            HttpClientFactory.newDefaultClient()
                .setUrl("https://api.example/platform/startask/dayTaskService/searchDayTaskList")
                .addParam("appId", AppConstants.APP_ID)
                .addParam("token", GlobalUser.getToken())
                .addParam("kugouId", GlobalUser.getKugouId())
                .addParam("_t", System.currentTimeMillis())
                .setConfigKey(ApiUrls.SEARCH_DAY_TASK_LIST)
                .build()
                .enqueue(callback);
        }
    }
}
