/*
 * Unlike its parent, it ignores RequestInfo.sign, so every request passing this step gets a sign
 * computed last, over the standard, user and timestamp values.
 */
package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;

import java.util.Map;

/** The default parameters, always signed. */
public class SignInterceptor extends RequestParaInterceptor {
    @Override
    protected void addParams(RequestInfo info, Map<String, Object> params) {
        RequestParams.putStandardParams(info.url, params);
        RequestParams.putUserParams(params);
        RequestParams.putTimestamp(params);
        RequestParams.sign(params);
    }
}
