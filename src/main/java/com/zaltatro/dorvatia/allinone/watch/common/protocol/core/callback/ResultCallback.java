package com.zaltatro.dorvatia.allinone.watch.common.protocol.core.callback;

import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;

/**
 * {@link ResponseCallback} whose failure comes with a plain int code (-1 when the server gave
 * none): the data of the envelope goes to onSuccess, a server code to onFail, a transport error to
 * onNetworkError.
 */
public abstract class ResultCallback<T> extends ResponseCallback<T> {

    public abstract void onFail(int errorCode, String message);

    @Override
    public final void onFail(Integer errorCode, String message) {
        onFail(errorCode != null ? errorCode.intValue() : -1, message);
    }
}
