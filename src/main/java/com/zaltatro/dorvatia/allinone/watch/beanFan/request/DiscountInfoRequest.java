/*
 * Issues a GET for the discount popup data of one star, sending the star id as the only query
 * parameter and handing the reply to a callback typed for BeanFanDiscountEntity.
 */
package com.zaltatro.dorvatia.allinone.watch.beanFan.request;

import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.BeanFanDiscountEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * 豆粉折扣相关请求
 */
public class DiscountInfoRequest {

    /**
     * 获取折扣弹窗信息
     */
    public static void requestDiscountInfo(long starKugouId, final NetworkCallbacks.ResponseCallback<BeanFanDiscountEntity> callback) {
        // Each call builds a fresh client from the factory; the config key ties this request to
        // its HttpRequestType entry.
        HttpClientFactory.create()
                .url("https://gateway.example/platform_business_service/beanFansDiscount/discountPopupInfo")
                .configKey(HttpRequestType.BEAN_FANS_DISCOUNT_POPUP_INFO)
                .get()
                .param("starKugouId", starKugouId)
                .request(callback);
    }

}
