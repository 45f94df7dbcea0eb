package com.zaltatro.dorvatia.allinone.network.callback;

/**
 * Another name of {@link ResponseCallback}: the data of the envelope goes to onSuccess, a server
 * code to onFail, a transport error to onNetworkError.
 */
public abstract class RequestCallback<T> extends ResponseCallback<T> {
}
