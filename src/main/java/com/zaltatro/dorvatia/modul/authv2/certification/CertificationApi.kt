/*
 * Sends one HTTP request asking the certification service to create a certification for an app
 * code, and delivers the VertifyEntity result through the caller's callback. The request also
 * carries the device id, the app id, the current user's token and kugouId, a millisecond timestamp
 * and a random number.
 */
package com.zaltatro.dorvatia.modul.authv2.certification

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.modul.authv2.entity.VertifyEntity

object CertificationApi {

    fun createCertification(appCode: String, callback: NetworkCallbacks.ObjectCallback<VertifyEntity>){
        // Each call builds a new client. The r value has six digits: Math.random() is in [0, 1),
        // so (x * 9 + 1) * 100000 is in [100000, 1000000), and toInt gives 100000 to 999999.
        HttpClientFactory.newDefaultClient()
            .url("https://api.example/platform/certificationService/createCertification")
                .requestType(HttpRequestType.GL)
            .param("appCode", appCode)
                .param("mid", AppFacade.getFxDeviceId())
                .param("appId", AppConstants.APP_ID)
            .param("token", GlobalUser.getToken())
            .param("kugouId", GlobalUser.getKugouId())
            .param("t", System.currentTimeMillis())
            .param("r", (((Math.random() * 9 + 1) * 100000).toInt()))
            .build()
            .execute(callback)
    }
}
