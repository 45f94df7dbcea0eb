package com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback;

import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.api.BeanFanApi;

/**
 * The answer of a dynamic request: the raw json with the server time, a server failure, or a
 * network error.
 */
public interface BeanFanProtocolCallback {

    void onSuccess(String json, long serverTime);

    void onFailure(int errCode, String errMsg);

    void onNetworkError();

    /**
     * A callback that also carries the error type of a failed request (set by the request before
     * it reports the failure), for the publish requests that take a BeanFanApi.PublishCallback.
     */
    abstract class AbsProtocolCallback extends BeanFanApi.PublishCallback implements BeanFanProtocolCallback {
    }
}
