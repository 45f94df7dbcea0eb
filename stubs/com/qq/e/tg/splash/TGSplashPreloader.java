// Stand-in for the GDT ad SDK (com.qq.e.tg.splash.TGSplashPreloader): no ad, so every preload ends in onError.
package com.qq.e.tg.splash;

import android.content.Context;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class TGSplashPreloader {
    private final Context context;
    private final String appId;
    private final String posId;
    private final LoadAdParams params;

    public TGSplashPreloader(Context context, String appId, String posId, LoadAdParams params) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.params = params;
    }

    public void execute(SplashADPreloadListener listener) {
        if (listener != null) {
            listener.onError(new AdError(AdError.NO_AD, "no ad"));
        }
    }
}
