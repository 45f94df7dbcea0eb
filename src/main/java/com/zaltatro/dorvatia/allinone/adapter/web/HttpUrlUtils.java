package com.zaltatro.dorvatia.allinone.adapter.web;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.common.base.LogUtil;

import java.net.URI;
import java.net.URISyntaxException;

public class HttpUrlUtils {
    /**
     * Quick check if the given url represents the HTTP internet protocol.
     *
     * @param url the url string to check
     * @return returns true if it looks like an HTTP url
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // The query is cut off first so illegal characters in it cannot make URI parsing fail;
            // "?" alone splits to an empty array, hence the fallback to url.
            String[] urlParts = url.split("[?]");
            String urlWithoutQueryParams = urlParts != null && urlParts.length > 0 ? urlParts[0] : url;
            URI uri = new URI(urlWithoutQueryParams);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }
            return scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");
        } catch (URISyntaxException e) {
            if (LogUtil.isLoggable()) {
                LogUtil.error("KGLog", Log.getStackTraceString(e));
            }
        }
        return false;
    }
}
