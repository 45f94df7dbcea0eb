package com.zaltatro.dorvatia.allinone.base.famp.sdk.api;

/**
 * The answer of a mini-program API call: a result, or an error code with its message. The other
 * names callers use lead to the same two.
 */
public interface ApiCallback<T> {
    void onResult(T result);

    void onError(int code, String message);

    default void onSuccess(T result) {
        onResult(result);
    }

    default void success(T result) {
        onResult(result);
    }

    default void onFail(int code, String message) {
        onError(code, message);
    }

    default void fail(int code, String message) {
        onError(code, message);
    }
}
