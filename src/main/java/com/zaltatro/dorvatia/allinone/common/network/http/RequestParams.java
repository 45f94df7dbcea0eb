package com.zaltatro.dorvatia.allinone.common.network.http;

import com.zaltatro.dorvatia.core.common.http.handler.ResultCallback;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a request, by name, in the order they were put. Values are kept as strings;
 * a null name or value is not put. toString() and toRequestParams() give "k=v&k=v" as the values
 * stand (callers that need it encode the values before putting them); getUrlWithQueryString and
 * getEntity encode them.
 */
public class RequestParams extends LinkedHashMap<String, String> {

    private static final String ENCODING = "UTF-8";

    public RequestParams() {
        super();
    }

    public RequestParams(Map<String, String> source) {
        super();
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(entry.getKey(), (Object) entry.getValue());
            }
        }
    }

    public void put(String key, Object value) {
        if (key != null && value != null) {
            super.put(key, String.valueOf(value));
        }
    }

    @Override
    public String put(String key, String value) {
        if (key != null && value != null) {
            return super.put(key, value);
        }
        return null;
    }

    public void put(String key, int value) {
        put(key, (Object) value);
    }

    public void put(String key, long value) {
        put(key, (Object) value);
    }

    public void put(String key, boolean value) {
        put(key, (Object) value);
    }

    /** Same as put: one value per name. */
    public void add(String key, String value) {
        put(key, (Object) value);
    }

    /** "k=v&k=v" as the values stand. */
    public String toRequestParams() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toRequestParams();
    }

    /** The parameters as name/value pairs, for the encoded forms. */
    protected List<NameValuePair> getParamsList() {
        List<NameValuePair> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /** The url-encoded form of the parameters. */
    public String getParamString() {
        return URLEncodedUtils.format(getParamsList(), ENCODING);
    }

    /** The request body of a POST: the parameters as an url-encoded form. */
    public HttpEntity getEntity(ResultCallback callback) throws IOException {
        return new UrlEncodedFormEntity(getParamsList(), ENCODING);
    }

    /**
     * The url with the parameters appended as its query ("?" or "&" as the url already has a
     * query); with shouldEncodeUrl, spaces in the url are encoded.
     */
    public static String getUrlWithQueryString(boolean shouldEncodeUrl, String url, RequestParams params) {
        if (url == null) {
            return null;
        }
        if (shouldEncodeUrl) {
            url = url.replace(" ", "%20");
        }
        if (params != null && !params.isEmpty()) {
            String paramString = params.getParamString().trim();
            if (!paramString.isEmpty() && !paramString.equals("?")) {
                url += url.contains("?") ? "&" : "?";
                url += paramString;
            }
        }
        return url;
    }
}
