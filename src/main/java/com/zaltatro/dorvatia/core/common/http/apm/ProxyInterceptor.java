package com.zaltatro.dorvatia.core.common.http.apm;

import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * Test builds only (HttpClientFactory adds it outside release packages): when a developer set a
 * test host under {@link #KEY_TEST_HOST}, requests go to that host ("host" or "host:port")
 * instead of the one in the URL. Without a setting nothing changes.
 */
public class ProxyInterceptor extends BaseInterceptor {
    public static final String KEY_TEST_HOST = "debug_request_test_host";

    @Override
    public void intercept(ServiceRequest request, RequestHandle<?> handle) {
        RequestInfo info = handle.getRequest();
        String testHost = DorvatiaRouter.getApplication() == null ? null
                : SpUtils.getString(DorvatiaRouter.getApplication(), KEY_TEST_HOST, "");
        if (info != null && !TextUtils.isEmpty(testHost) && !TextUtils.isEmpty(info.url)) {
            Uri uri = Uri.parse(info.url);
            if (uri.getHost() != null) {
                info.url = uri.buildUpon().encodedAuthority(testHost).build().toString();
            }
        }
        super.intercept(request, handle);
    }
}
