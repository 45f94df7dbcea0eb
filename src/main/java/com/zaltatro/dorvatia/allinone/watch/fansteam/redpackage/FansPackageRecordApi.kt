/*
 * Sends the HTTP request for one page of the logged-in user's call records and delivers the parsed
 * FansPackageRecordEntity to the given callback through enqueue. Along with page, pageSize and
 * type, each request carries the app id, token, pid, Android ID and platform.
 */
package com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.fansteam.redpackage.entity.FansPackageRecordEntity
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory

class FansPackageRecordApi {

    companion object {
        fun requestCallRecords(
                page: Int,
                pageSize: Int,
                type: Int,
                callback: ObjectCallback<FansPackageRecordEntity>) {
            // When the user is not logged in, no request is made and the callback is never called.
            if (!GlobalUser.isLogin()) return

            HttpClientFactory.newDefaultClient()
                .setUrl("https://api.example/fx_boss_group/v1/fansGroup/getMyCallFansGroupList")
                .setRequestType(HttpRequestType.MY_CALL_FANS_GROUP_LIST)
                .addParam("page", page)
                .addParam("pageSize", pageSize)
                .addParam("type", type)
                .addParam("appid", DorvatiaRouter.getAppId())
                .addParam("source", 1)
                .addParam("token", GlobalUser.getToken())
                .addParam("pid", GlobalUser.getPid())
                .addParam("kfd", AppFacade.getAndroidId())
                .addParam("std_plat", AppFacade.getStdPlat())
                .build()
                .enqueue(callback)
        }
    }
}
