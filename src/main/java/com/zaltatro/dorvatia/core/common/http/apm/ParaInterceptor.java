package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;

import java.util.Map;

/** Parameters of requests made without the session: the standard ones and the timestamp, no token. */
public class ParaInterceptor extends RequestParaInterceptor {
    @Override
    protected void addParams(RequestInfo info, Map<String, Object> params) {
        RequestParams.putStandardParams(info.url, params);
        RequestParams.putTimestamp(params);
        if (info.sign) {
            RequestParams.sign(params);
        }
    }
}
