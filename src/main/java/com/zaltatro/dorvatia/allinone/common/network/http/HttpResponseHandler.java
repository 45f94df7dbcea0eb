package com.zaltatro.dorvatia.allinone.common.network.http;

import org.apache.http.Header;

import java.nio.charset.Charset;

/**
 * Receives the outcome of an HTTP request: the raw body on success or failure, which by default
 * is decoded as UTF-8 and handed to the string forms the subclasses implement.
 */
public abstract class HttpResponseHandler {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final RequestParams params;

    public HttpResponseHandler() {
        this(null);
    }

    /**
     * @param params the params the request was sent with, kept for the handler
     */
    public HttpResponseHandler(RequestParams params) {
        this.params = params;
    }

    public RequestParams getParams() {
        return params;
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, decode(responseBody));
    }

    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, decode(responseBody), error);
    }

    /** Called after onSuccess or onFailure, whichever the request ended with. */
    public void onFinish() {
    }

    protected abstract void onSuccess(int statusCode, Header[] headers, String content);

    protected abstract void onFailure(int statusCode, Header[] headers, String content, Throwable error);

    private static String decode(byte[] body) {
        return body == null ? null : new String(body, UTF_8);
    }
}
