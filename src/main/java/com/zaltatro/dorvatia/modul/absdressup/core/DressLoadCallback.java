package com.zaltatro.dorvatia.modul.absdressup.core;

/**
 * Told when a dress query or the dress resources finish: loaded, or failed with a status code
 * (the caller defines the codes, e.g. 0 the query failed, 1 the resources are not ready yet).
 */
public interface DressLoadCallback {
    void onLoaded();

    void onLoadFailed(int status);
}
