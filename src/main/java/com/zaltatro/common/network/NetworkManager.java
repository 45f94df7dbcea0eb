/*
 * Hands each request to a newly created SyncHttpClient, reached through one lazily built shared
 * instance; no state is kept between calls, so requests never share a client.
 */
package com.zaltatro.common.network;

import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.network.protocol.RequestPackage;

/**
 * Shared entry for blocking protocol requests; each request runs on its own SyncHttpClient.
 */
public class NetworkManager {

    private static volatile NetworkManager sInstance;

    public static NetworkManager getInstance() {
        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists.
        if (sInstance == null) {
            synchronized (NetworkManager.class) {
                if (sInstance == null) {
                    sInstance = new NetworkManager();
                }
            }
        }
        return sInstance;
    }

    public void execute(RequestPackage pack, RequestCallback<?> callback) {
        SyncHttpClient.create().execute(pack, callback);
    }

    public void request(RequestPackage pack, RequestCallback<?> callback) {
        execute(pack, callback);
    }
}
