package com.zaltatro.dorvatia.allinone.base.net.service.interceptor;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;

/**
 * An interceptor that by default only passes the request on; subclasses override the steps they
 * act in and call super to continue the chain.
 */
public abstract class BaseInterceptor implements Interceptor {
    @Override
    public void onStart(ServiceRequest request, RequestHandle<?> handle) {
    }

    @Override
    public void intercept(ServiceRequest request, RequestHandle<?> handle) {
        request.proceed(handle);
    }

    @Override
    public void onFinish(ServiceRequest request, RequestHandle<?> handle) {
    }
}
