/*
 * Adds the network type as the "nettype" parameter, then passes the request on to the rest of the
 * chain.
 */
package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;

/** Tells the server the network the request goes out on ("wifi", "mobile", ...). */
public class NetWorkInterceptor extends BaseInterceptor {
    @Override
    public void intercept(ServiceRequest request, RequestHandle<?> handle) {
        RequestInfo info = handle.getRequest();
        if (info != null && info.params != null && DorvatiaRouter.getApplication() != null) {
            // putIfAbsent keeps any nettype the caller set and skips a null or empty status.
            // Without an application or a parameter map, nothing is added.
            RequestParams.putIfAbsent(info.params, "nettype", NetworkUtils.getNetworkStatus(DorvatiaRouter.getApplication()));
        }
        super.intercept(request, handle);
    }
}
