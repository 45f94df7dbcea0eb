package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;

import java.util.Map;

/**
 * The default parameters: the standard ones, the session's account id and token, the timestamp,
 * and the signature when the request asked for one (RequestBuilder.sign).
 */
public class RequestParaInterceptor extends BaseInterceptor {
    @Override
    public void intercept(ServiceRequest request, RequestHandle<?> handle) {
        RequestInfo info = handle.getRequest();
        if (info != null && info.params != null) {
            addParams(info, info.params);
        }
        super.intercept(request, handle);
    }

    protected void addParams(RequestInfo info, Map<String, Object> params) {
        RequestParams.putStandardParams(info.url, params);
        RequestParams.putUserParams(params);
        RequestParams.putTimestamp(params);
        if (info.sign) {
            RequestParams.sign(params);
        }
    }
}
