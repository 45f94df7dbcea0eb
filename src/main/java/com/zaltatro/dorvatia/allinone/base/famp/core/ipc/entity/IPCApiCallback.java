/*
 * The receiving end of IIpcCallback for an ApiCallback; a null callback ignores both answers.
 */
package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.ApiCallback;

/**
 * 把小程序api的回调包装为binder交给对方进程，对方回传的结果在本进程交给api回调
 */
public class IPCApiCallback extends IIpcCallback.Stub {
    /**
     * The one Bundle key for the result value: RemoteCallback writes under it, and this class and
     * AIDLCallbackStub read it.
     */
    public static final String KEY_RESULT = "result";

    private final ApiCallback<Object> callback;

    public IPCApiCallback(ApiCallback<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Bundle result) {
        if (callback != null) {
            // A null Bundle or a missing key gives null.
            callback.onResult(result != null ? result.get(KEY_RESULT) : null);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }
}
