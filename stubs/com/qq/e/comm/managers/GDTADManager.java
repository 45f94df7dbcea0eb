// Stand-in for the GDT ad SDK (com.qq.e.comm.managers.GDTADManager): keeps the app id; no ads are served.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private Context context;
    private String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        return context != null && appId != null;
    }

    public boolean isInitialized() {
        return context != null && appId != null;
    }

    public String getAppId() {
        return appId;
    }
}
