// Stand-in for the GDT ad SDK (com.qq.e.tg.splash.SplashOrder): the splash order of an app id; without ads it holds none.
package com.qq.e.tg.splash;

import android.content.Context;

public class SplashOrder {
    private final Context context;
    private final String appId;

    public SplashOrder(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
