package com.zaltatro.common.luban;

/**
 * Progress of one Luban compression, called on the main thread.
 */
public interface OnCompressListener<T> {

    void onStart();

    void onSuccess(T result);

    void onError(Throwable e);
}
