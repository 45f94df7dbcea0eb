package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;

/**
 * The verification step of the encoded verify-code requests: a successful answer ends the
 * verification asked for before; a failed one that asks for a new check is noted like by
 * VerifyCodeResponseInterceptor.
 */
public class VerifyCodeInterceptor extends VerifyCodeResponseInterceptor {
    @Override
    public void onFinish(ServiceRequest request, RequestHandle<?> handle) {
        if (handle.getResponse() != null && handle.getResponse().error == null
                && ResponseBodies.errorCode(handle.getResponse()) == 0) {
            VerifyCodeState.clear();
        }
        super.onFinish(request, handle);
    }
}
