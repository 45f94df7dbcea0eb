package com.zaltatro.dorvatia.modul.absdressup.callback;

/**
 * Result of loading the data of a DIY gift (rocket or car) for playing it.
 */
public interface DiyGiftCallback<T> {
    void onLoaded(T data);

    void onFailed();
}
