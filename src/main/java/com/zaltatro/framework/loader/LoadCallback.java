package com.zaltatro.framework.loader;

/**
 * Receives what a loader loaded.
 */
public interface LoadCallback<T> {

    void onSucceed(T t);
}
