package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;

import java.util.Map;

/**
 * Parameters of the sign-in requests: the standard ones and the timestamp, signed; there is no
 * session yet, so no token goes with them.
 */
public class LoginInterceptor extends RequestParaInterceptor {
    @Override
    protected void addParams(RequestInfo info, Map<String, Object> params) {
        RequestParams.putStandardParams(info.url, params);
        RequestParams.putTimestamp(params);
        RequestParams.sign(params);
    }
}
