package com.zaltatro.dorvatia.core.common.http.apm;

import android.net.Uri;

import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * For long requests (large bodies): the default parameters go into the URL query, so the body
 * keeps only what the caller sent; GET requests are handled like the default ones.
 */
public class LongRequestParaInterceptor extends RequestParaInterceptor {
    @Override
    protected void addParams(RequestInfo info, Map<String, Object> params) {
        if (info.method == null || "GET".equalsIgnoreCase(info.method) || info.url == null) {
            super.addParams(info, params);
            return;
        }
        Map<String, Object> common = new LinkedHashMap<>();
        super.addParams(info, common);
        Uri.Builder builder = Uri.parse(info.url).buildUpon();
        for (Map.Entry<String, Object> e : common.entrySet()) {
            builder.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        info.url = builder.build().toString();
    }
}
