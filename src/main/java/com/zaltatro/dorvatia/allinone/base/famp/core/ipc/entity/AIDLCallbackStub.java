/*
 * Delivers binder answers to a local MPCallback: onSuccess gets the value stored under
 * IPCApiCallback.KEY_RESULT, or null when the Bundle or the key is absent, and onError passes the
 * code and message through.
 */
package com.zaltatro.dorvatia.allinone.base.famp.core.ipc.entity;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.base.famp.sdk.api.MPCallback;

/**
 * 把小程序一侧的MPCallback包装为binder交给对方进程（如连麦状态订阅）；对方用
 * {@link IIpcCallback.Stub#asInterface} 拿到它，回传的结果在本进程交给回调。
 */
public class AIDLCallbackStub extends IIpcCallback.Stub {

    private final MPCallback<Object> callback;

    /**
     * The unchecked cast lets any MPCallback receive the raw Object read from the Bundle.
     */
    @SuppressWarnings("unchecked")
    public AIDLCallbackStub(MPCallback<?> callback) {
        this.callback = (MPCallback<Object>) callback;
    }

    @Override
    public void onResult(Bundle result) {
        if (callback != null) {
            callback.onSuccess(result != null ? result.get(IPCApiCallback.KEY_RESULT) : null);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            callback.onFail(code, message);
        }
    }
}
