package com.zaltatro.dorvatia.allinone.common.network.http.callback;

/**
 * The outcome of an HTTP request: the body on success, the server's error code and message, or no
 * answer at all.
 */
public interface HttpCallback {
    void onSuccess(String data);

    void onFail(int errorCode, String msg);

    void onNetworkError();
}
