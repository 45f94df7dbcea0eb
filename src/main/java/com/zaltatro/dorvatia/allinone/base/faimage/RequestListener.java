package com.zaltatro.dorvatia.allinone.base.faimage;

/**
 * Sees every image request just before it is handed to the engine, and may change it.
 */
public interface RequestListener {
    void onRequest(RequestBuilder builder);
}
