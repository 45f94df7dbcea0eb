package com.zaltatro.dorvatia.allinone.network.callback;

/**
 * Another name of {@link ResponseCallback}: the data of the envelope (null when absent) goes to
 * onSuccess, a server code to onFail, a transport error to onNetworkError.
 */
public abstract class AlaSingleObjectNullableCallBack<T> extends ResponseCallback<T> {
}
