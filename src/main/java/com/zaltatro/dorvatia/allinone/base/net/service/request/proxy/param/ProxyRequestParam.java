package com.zaltatro.dorvatia.allinone.base.net.service.request.proxy.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters that a request to the proxy gateway carries besides the caller's body; the request
 * builder adds each of them (RequestBuilder.param(ProxyRequestParam)).
 */
public class ProxyRequestParam {

    private final Map<String, Object> params = new LinkedHashMap<>();

    public ProxyRequestParam put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
