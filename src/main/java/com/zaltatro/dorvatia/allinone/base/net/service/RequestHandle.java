package com.zaltatro.dorvatia.allinone.base.net.service;

import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.core.RequestInfo;

import okhttp3.Call;

/**
 * One request in flight: the request as the interceptors shaped it, and once it is done the
 * response. A retried request runs a new HTTP call per attempt; the handle always holds the
 * current one. Cancelling cancels that call and keeps the callback from being called.
 */
public class RequestHandle<T> {
    private final Object tag;
    private final RequestInfo request;
    private volatile NetResponse<T> response;
    private volatile Call call;
    private volatile boolean canceled;

    public RequestHandle(Object tag, RequestInfo request) {
        this.tag = tag;
        this.request = request;
    }

    /** Makes call the current attempt; a call attached after cancel() is cancelled at once. */
    public void attach(Call call) {
        this.call = call;
        if (canceled) {
            call.cancel();
        }
    }

    public void cancel() {
        canceled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isCancelled() {
        return isCanceled();
    }

    public Object tag() {
        return tag;
    }

    public Object getTag() {
        return tag;
    }

    public RequestInfo getRequest() {
        return request;
    }

    public RequestInfo getRequestInfo() {
        return request;
    }

    public NetResponse<T> getResponse() {
        return response;
    }

    public void setResponse(NetResponse<T> response) {
        this.response = response;
    }
}
