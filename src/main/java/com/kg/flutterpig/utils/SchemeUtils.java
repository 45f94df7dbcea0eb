/*
 * Encodes a route and its arguments as query parameters of one fixed app-scheme URI, and decodes
 * such a URI back into a path and an argument map. The route travels in the reserved "url"
 * parameter, which getParams leaves out.
 */
package com.kg.flutterpig.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SchemeUtils {
    private static final String host = "appclient://app.example?";

    public static String getUrl(String url) {
        Uri.Builder builder = Uri.parse(host).buildUpon();
        builder.appendQueryParameter("url", url);
        return builder.build().toString();
    }

    /**
     * Each value is stored through toString, so values must be non-null, and getParams returns
     * them as strings.
     */
    public static String getUrl(String url, Map<String, Object> params) {
        Uri.Builder builder = Uri.parse(host).buildUpon();
        builder.appendQueryParameter("url", url);
        for (Map.Entry<String, Object> p : params.entrySet()) {
            // 参数值均转成字符串
            builder.appendQueryParameter(p.getKey(), p.getValue().toString());
        }
        return builder.build().toString();
    }

    public static String getPath(Uri uri) {
        return "/" + uri.getQueryParameter("url");
    }

    public static Map<String, Object> getParams(Uri uri) {
        Map<String, Object> params = new HashMap<>();
        Set<String> paramsKey = uri.getQueryParameterNames();
        for (String k : paramsKey) {
            if (TextUtils.equals("url", k)) {
                continue;
            }
            params.put(k, uri.getQueryParameter(k));
        }
        return params;
    }

}
