package com.zaltatro.dorvatia.mic;

/**
 * Holds the HTTP client that the stream heartbeat is sent through. The controller sets it on init
 * and clears it (null) when reporting stops; no heartbeat is sent while it is null.
 */
public class HttpHeartbeat {
    private static volatile HttpHeartbeat sInstance;

    private volatile HttpRequestInterface mHttpRequest;

    private HttpHeartbeat() {
    }

    public static HttpHeartbeat getInstance() {
        if (sInstance == null) {
            synchronized (HttpHeartbeat.class) {
                if (sInstance == null) {
                    sInstance = new HttpHeartbeat();
                }
            }
        }
        return sInstance;
    }

    public void setHttpRequest(HttpRequestInterface httpRequest) {
        mHttpRequest = httpRequest;
    }

    public HttpRequestInterface getHttpRequest() {
        return mHttpRequest;
    }
}
