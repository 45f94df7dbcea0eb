package com.zaltatro.dorvatia.allinone.base.faelv.network;

/**
 * The answer to a request the elv engine asked the host to make: the body text, or an error
 * code (the HTTP status, or -1 when no answer came).
 */
public interface HttpResponseListener {
    void onResponse(String data);

    void onError(int errorCode);
}
