package com.zaltatro.dorvatia.modul.absdressup.download;

/** Result of a config request; the failure carries the request's error code. */
public interface ConfigCallback {
    void onSuccess();

    void onFailure(int ret);
}
