package com.zaltatro.dorvatia.allinone.network.callback;

import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

/**
 * Top-level name of {@link NetworkCallbacks.ResponseCallback}: the data field of the envelope
 * goes to onSuccess, a server code to onFail, a transport error to onNetworkError.
 */
public abstract class ResponseCallback<T> extends NetworkCallbacks.ResponseCallback<T> {
}
