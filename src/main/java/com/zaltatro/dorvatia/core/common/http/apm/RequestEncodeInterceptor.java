/*
 * Runs encode on the request's parameter map, then passes the request on. Subclasses change only
 * encode.
 */
package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;

/**
 * The default parameters, signed, then sent encoded: all of them as one Base64 JSON value "p".
 */
public class RequestEncodeInterceptor extends BaseInterceptor {
    @Override
    public void intercept(ServiceRequest request, RequestHandle<?> handle) {
        RequestInfo info = handle.getRequest();
        if (info != null && info.params != null) {
            encode(info);
        }
        super.intercept(request, handle);
    }

    /**
     * The order matters. The standard, user and timestamp values must be in the map before sign
     * computes over them. encode comes last because it clears the map and leaves only "p", so
     * anything added after it would travel unsigned and outside the encoded value.
     */
    protected void encode(RequestInfo info) {
        RequestParams.putStandardParams(info.url, info.params);
        RequestParams.putUserParams(info.params);
        RequestParams.putTimestamp(info.params);
        RequestParams.sign(info.params);
        RequestParams.encode(info.params);
    }
}
