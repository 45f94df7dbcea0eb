package com.zaltatro.dorvatia.allinone.base.net.service.interceptor;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;

/**
 * A step every request of a builder passes: onStart before the chain runs, intercept in chain
 * order (passing on with request.proceed), onFinish once the response is in the handle.
 */
public interface Interceptor {
    void onStart(ServiceRequest request, RequestHandle<?> handle);

    void intercept(ServiceRequest request, RequestHandle<?> handle);

    void onFinish(ServiceRequest request, RequestHandle<?> handle);
}
