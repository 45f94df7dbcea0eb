package com.zaltatro.dorvatia.allinone.base.faelv.network;

import java.util.Map;

/**
 * A request the elv engine asks the host to make. urlKey names the configured url; method is
 * "post" or "get"; the body is either JSON text or form fields. needResponse false means the
 * engine only wants to know that the request was made.
 */
public class FAElvHttpRequestModel {
    public String urlKey;
    public String method;
    public Map<String, String> requestHeader;
    public boolean isPostJsonData;
    public String requestBodyJson;
    public Map<String, String> requestBodyMap;
    public boolean needResponse;

    @Override
    public String toString() {
        return "FAElvHttpRequestModel{urlKey=" + urlKey + ", method=" + method + ", isPostJsonData=" + isPostJsonData
                + ", needResponse=" + needResponse + "}";
    }
}
