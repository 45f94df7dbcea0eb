package com.zaltatro.dorvatia.allinone.common.network.http;

import java.util.Map;

/**
 * RequestParams for the places that build a query string or a page url from parameters
 * (getParamString() gives the url-encoded "k=v&k=v"); set(k, v) also serves Kotlin's
 * params["k"] = v.
 */
public class RequestParamsCompat extends RequestParams {

    public RequestParamsCompat() {
        super();
    }

    public RequestParamsCompat(Map<String, String> source) {
        super(source);
    }

    public void set(String key, Object value) {
        put(key, value);
    }
}
