package com.zaltatro.dorvatia.allinone.common.network.http.callback;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * The parsed data of an answer envelope to onSuccess; a failure to onFail with the server code as
 * int (-1 when the answer carries none), no answer to onNetworkError.
 */
public abstract class ResponseCallback<T> extends NetworkCallbacks.ResponseCallback<T> {

    public abstract void onFail(int errorCode, String errorMsg);

    @Override
    public void onFail(Integer errorCode, String errorMsg) {
        onFail(errorCode != null ? errorCode.intValue() : -1, errorMsg);
    }
}
