package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;

import java.util.LinkedHashMap;
import java.util.TreeMap;

/**
 * Orders the parameters by name, so the same request always gives the same URL and the HTTP
 * cache finds it whatever order the caller added them in.
 */
public class CacheKeyInterceptor extends BaseInterceptor {
    @Override
    public void intercept(ServiceRequest request, RequestHandle<?> handle) {
        RequestInfo info = handle.getRequest();
        if (info != null && info.params != null && !info.params.containsKey(null)) {
            info.params = new LinkedHashMap<String, Object>(new TreeMap<String, Object>(info.params));
        }
        super.intercept(request, handle);
    }
}
