/*
 * Completes relative request URLs in the chain step, then passes the request on.
 */
package com.zaltatro.dorvatia.core.common.http.apm;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;

/** A path without host ("/...") is sent to the app's primary host over https. */
public class UrlInterceptor extends BaseInterceptor {
    @Override
    public void intercept(ServiceRequest request, RequestHandle<?> handle) {
        RequestInfo info = handle.getRequest();
        if (info != null && info.url != null && info.url.startsWith("/")) {
            info.url = "https://" + AppConfig.getPrimaryHost() + info.url;
        }
        super.intercept(request, handle);
    }
}
