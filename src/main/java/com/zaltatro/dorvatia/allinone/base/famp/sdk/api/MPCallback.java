package com.zaltatro.dorvatia.allinone.base.famp.sdk.api;

/**
 * The result of a mini-program call: its value on success, or an error code and message.
 */
public interface MPCallback<T> {

    void onSuccess(T data);

    void onFail(int code, String message);
}
