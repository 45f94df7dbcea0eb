package com.zaltatro.dorvatia.modul.absdressup.core;

/**
 * Told once when a resource manager's load round ends: the resources are on disk and ready, or
 * the round failed.
 */
public interface ResourceLoadListener {
    void onLoaded();

    void onFailed();
}
