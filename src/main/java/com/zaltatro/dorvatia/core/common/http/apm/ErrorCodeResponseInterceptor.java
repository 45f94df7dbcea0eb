package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;

/**
 * Puts the server's error code of an answered request into NetResponse.code: the body's
 * "error_code", "errcode" or "code" when the body reports a failure ("status" 0), so callers
 * read one field whatever envelope the protocol uses. Successful answers keep the HTTP status.
 */
public class ErrorCodeResponseInterceptor extends BaseInterceptor {
    @Override
    public void onFinish(ServiceRequest request, RequestHandle<?> handle) {
        NetResponse<?> response = handle.getResponse();
        if (response != null && response.error == null) {
            int code = ResponseBodies.errorCode(response);
            if (code != 0) {
                response.code = code;
            }
        }
        super.onFinish(request, handle);
    }
}
