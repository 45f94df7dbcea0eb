package com.zaltatro.common.network.networkutils;

import android.util.Log;

/**
 * Log of the network layer.
 */
public class NetworkLog {

    private static final String TAG = "NetworkLog";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
