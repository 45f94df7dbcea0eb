package com.zaltatro.dorvatia.pro.base;

/**
 * The answer of a protocol request: the parsed result, or the error code, message and kind of
 * failure.
 */
public interface ProtocolCallback<T> {
    void onSuccess(T result);

    void onError(int errorCode, String errorMessage, ProtocolErrorType errorType);
}
