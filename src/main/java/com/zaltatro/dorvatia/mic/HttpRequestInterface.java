package com.zaltatro.dorvatia.mic;

import org.json.JSONObject;

/**
 * The HTTP client the mic and real-sing modules send their requests through; the app supplies
 * it. Each request answers its handler once, with the HTTP status and the raw body.
 */
public interface HttpRequestInterface {

    void get(String url, HttpResponseHandler handler);

    /** Posts params as a JSON body. */
    void post(String url, JSONObject params, HttpResponseHandler handler);

    interface HttpResponseHandler {
        void onSuccess(int statusCode, byte[] responseBody);

        /** error may be null when the server answered with an error code. */
        void onFailure(int statusCode, byte[] responseBody, Throwable error);
    }
}
