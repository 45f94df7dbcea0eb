/*
 * Builds the coupon list request from the current user's id and name and the app version code,
 * then enqueues it with the given callback.
 */
package com.zaltatro.android.kuqun.recharge.coupon

import com.zaltatro.android.kuqun.KuqunConfigKeys
import com.zaltatro.android.kuqun.drawable.NetAgentHelper
import com.zaltatro.android.kuqun.support.KuqunFacade
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback

/**
 * 优惠券列表请求。
 */
class CouponListRequest {
    fun requestCouponList(callBack: ResponseCallback<String>) {
        // Results return only through callBack, which receives the response body as a String for
        // the caller to parse.
        NetAgentHelper.getLegacyAgent()
            .addParam("kugouId", UserInfoHelper.getUserId())
            .addParam("appId", KuqunFacade.getAppVersionCode())
            .addParam("token", UserInfoHelper.getUserName())
            .setConfigKey(KuqunConfigKeys.couponListKey)
            .setUrl("https://service.example/recharge/api/v1/getCouponListM")
            .build()
            .enqueue(callBack)
    }
}
