/*
 * Sends one signed POST asking the recharge service for the status of an order, by order number
 * and the current kugou id. The parsed RechargeResultEntity, or the failure, goes to the given
 * callback; RechargeManager calls this once per poll.
 */
package com.zaltatro.dorvatia.allinone.recharge.order;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.recharge.entity.RechargeResultEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * 充值订单查询
 */
public class RechargeOrderQuery {
    public static void queryOrder(String orderNum, ObjectCallback<RechargeResultEntity> listener) {
        HttpClientFactory.newRequest()
                .url("https://fx1.service.zaltatro.com/recharge/api/v1/getOrderStatus")
                .configKey(HttpRequestType.RECHARGE_GET_ORDER_STATUS)
                .param("rechargeOrderNum", orderNum)
                .param("kugouId", GlobalUser.getKugouId())
                .method("POST")
                .sign(true)
                .execute(listener);
    }

}
