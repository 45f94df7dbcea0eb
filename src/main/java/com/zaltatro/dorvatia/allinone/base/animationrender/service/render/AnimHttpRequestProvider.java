package com.zaltatro.dorvatia.allinone.base.animationrender.service.render;

import com.zaltatro.dorvatia.allinone.base.faelv.network.FAElvHttpRequestModel;
import com.zaltatro.dorvatia.allinone.base.faelv.network.HttpResponseListener;

/**
 * 动画需要访问网络时由业务代发请求
 */
public interface AnimHttpRequestProvider {

    /**
     * Sends the request that model describes; the answer goes to httpCallback. extData is the
     * animation's id of this request, handed back unchanged.
     */
    void request(long extData, FAElvHttpRequestModel model, HttpResponseListener httpCallback);
}
