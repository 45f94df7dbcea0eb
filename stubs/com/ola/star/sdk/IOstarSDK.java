// Stand-in for the Ostar device-id SDK (com.ola.star.sdk.IOstarSDK).
package com.ola.star.sdk;

import android.content.Context;

public interface IOstarSDK {
    OstarStrategy getStrategy();

    IOstarSDK setAppVersion(String appVersion);

    IOstarSDK setChannelID(String channelId);

    IOstarSDK setLogAble(boolean logAble);

    boolean init(Context context);

    boolean isOstarValid(String q16, String q36);

    String getToken();
}
