package com.zaltatro.dorvatia.allinone.common.network.http;

/**
 * The callbacks of the protocols under the names some callers use.
 */
public final class HttpCallbacks {

    private HttpCallbacks() {
    }

    /** The same callback as callback.HttpCallback (body, error code and message, or no answer). */
    public interface HttpCallback extends com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback {
    }
}
