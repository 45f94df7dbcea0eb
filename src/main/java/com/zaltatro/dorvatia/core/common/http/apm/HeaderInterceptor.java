/*
 * Runs as a step of the request chain before handing the request on. If no header named User-Agent
 * exists, compared without regard to case, the caller's headers are copied into a list, the new
 * header is appended, and the list is written back as a new array.
 */
package com.zaltatro.dorvatia.core.common.http.apm;

import android.os.Build;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.BaseInterceptor;
import com.zaltatro.dorvatia.allinone.base.net.service.interceptor.chain.ServiceRequest;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Adds the app's User-Agent (app version and system) unless the caller set one. */
public class HeaderInterceptor extends BaseInterceptor {
    private static final String USER_AGENT = "User-Agent";

    @Override
    public void intercept(ServiceRequest request, RequestHandle<?> handle) {
        RequestInfo info = handle.getRequest();
        if (info != null && !hasHeader(info.headers, USER_AGENT)) {
            // The header array has a fixed size, so a list is built and then turned back into an
            // array, with the caller's headers first.
            List<Header> headers = new ArrayList<>();
            if (info.headers != null) {
                headers.addAll(Arrays.asList(info.headers));
            }
            headers.add(new BasicHeader(USER_AGENT, buildUserAgent()));
            info.headers = headers.toArray(new Header[0]);
        }
        super.intercept(request, handle);
    }

    private static boolean hasHeader(Header[] headers, String name) {
        if (headers != null) {
            for (Header header : headers) {
                // The name check ignores case, so a caller's "user-agent" also counts. Null
                // entries in the array are skipped.
                if (header != null && name.equalsIgnoreCase(header.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String buildUserAgent() {
        // For example, system release 12, app id 1, version code 100, channel 7 and model M give
        // "Android12-1-100-7 (M)".
        return "Android" + Build.VERSION.RELEASE + "-" + AppFacade.getAppId() + "-" + AppFacade.getVersionCode()
                + "-" + AppFacade.getChannelId() + " (" + Build.MODEL + ")";
    }
}
