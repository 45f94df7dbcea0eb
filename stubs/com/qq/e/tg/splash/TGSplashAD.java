// Stand-in for the GDT ad SDK (com.qq.e.tg.splash.TGSplashAD): no ad, so every fetch ends in onNoAD.
package com.qq.e.tg.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class TGSplashAD {
    private final Context context;
    private final String appId;
    private final String posId;
    private final TGSplashAdListenerV2 listener;
    private final int fetchDelay;
    private LoadAdParams loadAdParams;

    public TGSplashAD(Context context, String appId, String posId, TGSplashAdListenerV2 listener, int fetchDelay) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void setLoadAdParams(LoadAdParams params) {
        this.loadAdParams = params;
    }

    /**
     * fetchDelay and the load params go unread here; the GDT SDK uses fetchDelay as the fetch
     * timeout.
     */
    public void fetchAdOnly() {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
            }
        });
    }
}
