package com.zaltatro.dorvatia.allinone.base.famp.sdk.api;

/**
 * Lets an MPCallback take the answer of an API call: a result reaches onSuccess, an error onFail.
 */
public class MPCallbackWrapper<T> implements ApiCallback<T> {

    private final MPCallback<T> callback;

    public MPCallbackWrapper(MPCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            callback.onFail(code, message);
        }
    }
}
