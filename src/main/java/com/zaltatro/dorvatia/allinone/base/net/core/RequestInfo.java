package com.zaltatro.dorvatia.allinone.base.net.core;

import org.apache.http.Header;

import java.util.Map;

/**
 * The request as the interceptors see it before it is sent: they may rewrite the url, the
 * params and the headers, and the request goes out with what they leave here.
 */
public class RequestInfo {
    public String url;
    public String method;
    public Map<String, Object> params;
    public Header[] headers;
    public String contentType;
    public Object configKey;
    /** Set by RequestBuilder.sign: the params get a signature before the request goes out. */
    public boolean sign;
    /** Set by RequestBuilder.setSupported: the request goes out with the pro (member) service settings. */
    public boolean supported;
    /** Set by RequestBuilder.enableDefaultParams: the request asked for the app's default parameters. */
    public boolean defaultParams;
}
